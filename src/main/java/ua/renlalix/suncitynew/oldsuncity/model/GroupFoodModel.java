/*
 * Serializable group of food entries with a name and an image, holding both a list of IFoodItem
 * entries and a separate list of bar menu models.
 */
package ua.renlalix.suncitynew.oldsuncity.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BarMenuModel;

public class GroupFoodModel implements Serializable {
    private String Name;
    private String image;

    private ArrayList<BarMenuModel> barMenusModels = new ArrayList<>();

    public GroupFoodModel() {
        // Both lists start empty, so the getters return non-null lists unless a setter is given
        // null.
        lFoodItems = new ArrayList<>();
    }

    public ArrayList<BarMenuModel> getBarMenusModels() {
        return barMenusModels;
    }

    public void setBarMenusModels(ArrayList<BarMenuModel> barMenusModels) {
        this.barMenusModels = barMenusModels;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    private List<IFoodItem> lFoodItems;

    public List<IFoodItem> getFoodItems() {
        return lFoodItems;
    }

    /**
     * Stores the given list reference rather than copying its entries.
     */
    public void setlFoodItems(List<IFoodItem> lFoodItems) {
        this.lFoodItems = lFoodItems;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
