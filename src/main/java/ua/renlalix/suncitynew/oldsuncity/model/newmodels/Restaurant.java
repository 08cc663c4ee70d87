/*
 * Carries one restaurant's contact, description and map data exactly as server text. The getters
 * feed the detail and map screens, and toString gives the address. The coordinates stay strings
 * and have to be parsed before they can be used as numbers.
 */
package ua.renlalix.suncitynew.oldsuncity.model.newmodels;

import java.io.Serializable;

/**
 * One restaurant of the chain. Serializable, because the map screen gets it in a Bundle.
 */
public class Restaurant implements Serializable {
    private String id;
    private String city;
    private String address;
    private String imgUrl;
    private String text;
    private String phone;
    /**
     * Kept as text; callers that parse it as a number must handle empty or malformed values.
     */
    private String geo_x;
    private String geo_y;
    /**
     * May hold several addresses; splitting the text on ';' gives one entry per address.
     */
    private String email;

    public void setId(String id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Latitude, as the server's mobile_x text.
     */
    public String getGeo_x() {
        return geo_x;
    }

    public void setGeo_x(String geo_x) {
        this.geo_x = geo_x;
    }

    /**
     * Longitude, as the server's mobile_y text.
     */
    public String getGeo_y() {
        return geo_y;
    }

    public void setGeo_y(String geo_y) {
        this.geo_y = geo_y;
    }

    /**
     * One or more addresses separated by ';'.
     */
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * The address: the page title and the feedback spinner's text.
     */
    @Override
    public String toString() {
        // The address has no getter of its own, so this is the only way to read it.
        return address;
    }
}
