/*
 * Holds one top-level menu group: its name, its image, its kind and the food groups listed under
 * it.
 */
package ua.renlalix.suncitynew.oldsuncity.model;

import java.util.ArrayList;

/**
 * One top-level menu group (a kitchen, the bar or the pizza builder) with its food groups.
 */
public class GroupMenuModel {

    /**
     * Read by name from the server's uid and from SQLite, so the constants keep the server's
     * spelling.
     */
    public enum Type {
        /**
         * Renaming a constant makes Type.valueOf throw IllegalArgumentException for stored or
         * received text that still uses the old name.
         */
        pizza, sushi, georgia, bar, make_pizza
    }

    private String name;
    private String image;
    private Type type;
    /**
     * Starts empty rather than null, so callers can add groups at once; setGroupFoodModels
     * replaces the list itself, not its contents.
     */
    private ArrayList<GroupFoodModel> groupFoodModels = new ArrayList<GroupFoodModel>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Returns the live list, so changes made through it change this model.
     */
    public ArrayList<GroupFoodModel> getGroupFoodModels() {
        return groupFoodModels;
    }

    public void setGroupFoodModels(ArrayList<GroupFoodModel> groupFoodModels) {
        this.groupFoodModels = groupFoodModels;
    }
}
