/*
 * Holds one bar menu's name, its image and its items, which are kept as IFoodItem values in a
 * single list.
 */
package ua.renlalix.suncitynew.oldsuncity.model.newmodels;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;

/**
 * One bar menu (e.g. a kind of drinks) inside a bar group. It travels inside GroupFoodModel in a
 * Bundle, hence Serializable.
 */
public class BarMenuModel implements Serializable {
    private String name;
    private String image;
    /**
     * Serializing this object needs every element's class to be Serializable as well; otherwise
     * writing the Bundle throws NotSerializableException.
     */
    private List<IFoodItem> barItems = new ArrayList<IFoodItem>();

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

    public List<IFoodItem> getBarItems() {
        return barItems;
    }

    public void setBarItems(List<IFoodItem> barItems) {
        this.barItems = barItems;
    }
}
