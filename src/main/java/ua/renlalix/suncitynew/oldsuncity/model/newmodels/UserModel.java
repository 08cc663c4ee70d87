/*
 * Holds a customer profile and builds from it the two free-text strings an order carries: the
 * address and the extra delivery notes. applyFrom lets an edited profile overwrite a stored one
 * while keeping the stored id. join skips blank parts and adds each prefix only to a value that is
 * present.
 */
package ua.renlalix.suncitynew.oldsuncity.model.newmodels;

/**
 * A saved customer profile: contact data and the delivery address. The profile name is its key.
 */
public class UserModel {
    /**
     * Database row id; 0 until setId is called, and applyFrom never touches it.
     */
    private int id;
    /**
     * Key of the profile and the text that toString returns.
     */
    private String profileName;
    private String name;
    private String lastName;
    private String phoneNumber;
    private String email;
    private String city;
    private String street;
    private String house;
    private String flat;
    private String floor;
    private String doorCode;

    /**
     * Copies every field but the database id, so a profile saved again keeps its row.
     */
    public void applyFrom(UserModel other) {
        // Copying the references is enough, because every copied field is an immutable String.
        profileName = other.profileName;
        name = other.name;
        lastName = other.lastName;
        phoneNumber = other.phoneNumber;
        email = other.email;
        city = other.city;
        street = other.street;
        house = other.house;
        flat = other.flat;
        floor = other.floor;
        doorCode = other.doorCode;
    }

    /**
     * The delivery address sent with an order, e.g. "Донецк, ул. Мира, д. 5, кв. 12". Empty parts
     * are left out.
     */
    public String getAddress() {
        // Arguments alternate value and prefix, and the city has no prefix; e.g. city null, street
        // "Мира", house "5" and flat "" give "ул. Мира, д. 5".
        return join(city, "", street, "ул. ", house, "д. ", flat, "кв. ");
    }

    /**
     * The rest of the delivery data sent with an order, e.g. "этаж 3, код двери 12".
     */
    public String getDescription() {
        // Example: floor "3" and doorCode null give "этаж 3"; if both are blank, the result is an
        // empty string.
        return join(floor, "этаж ", doorCode, "код двери ");
    }

    /**
     * Expects an even number of arguments, as pairs of a value followed by its prefix.
     */
    private static String join(String... valueAndPrefix) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < valueAndPrefix.length; i += 2) {
            String value = valueAndPrefix[i];
            // Values of only whitespace count as empty, and kept values are trimmed, so " 5 "
            // becomes "5".
            if (value != null && value.trim().length() > 0) {
                // The separator goes only before parts after the first, so the result never starts
                // or ends with ", ".
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(valueAndPrefix[i + 1]).append(value.trim());
            }
        }
        return builder.toString();
    }

    /**
     * The profile name, as the profile spinners show it.
     */
    @Override
    public String toString() {
        // Null when no profile name is set.
        return profileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getFlat() {
        return flat;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getDoorCode() {
        return doorCode;
    }

    public void setDoorCode(String doorCode) {
        this.doorCode = doorCode;
    }
}
