/*
 * Holds one special offer as the server sends it, and getType decides from the presence of dishes
 * whether it is shown as a text or as a dish list.
 */
package ua.renlalix.suncitynew.oldsuncity.model.newmodels;

import java.io.Serializable;
import java.util.ArrayList;

import ua.renlalix.suncitynew.oldsuncity.model.FoodModel;

/**
 * A special offer: an image with either a text or a list of dishes.
 */
public class Offer implements Serializable {

    /**
     * Constant names are lowercase, so name() gives "text" or "list".
     */
    public enum Type {
        text, list
    }

    private String id;
    private String name;
    private String image;
    private String text;
    /**
     * Null when the server sent no dishes; getType treats an empty list the same way.
     */
    private ArrayList<FoodModel> list;

    public void setId(String id) {
        this.id = id;
    }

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

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ArrayList<FoodModel> getList() {
        return list;
    }

    public void setList(ArrayList<FoodModel> list) {
        this.list = list;
    }

    /**
     * The server sends no type: an offer holding dishes is a list offer, any other one a text.
     */
    public Type getType() {
        // Example: a null or empty list gives text, and a list of two dishes gives list.
        return list != null && !list.isEmpty() ? Type.list : Type.text;
    }
}
