/*
 * In-memory store of data shared across screens: menu groups with their category names,
 * restaurants, destinations, offers, user profiles and the database helper. Setters replace list
 * contents in place rather than swapping the list objects, so lists handed out earlier by the
 * getters stay valid and see the new data. Only the destination and restaurant lists are wrapped
 * as synchronized lists.
 */
package ua.renlalix.suncitynew.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ua.renlalix.suncitynew.dbm.DBHelper;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.DestinationModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Offer;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Restaurant;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;

public class AppManager {

    private List<DestinationModel> destinationModels = Collections.synchronizedList(new ArrayList<DestinationModel>());
    private List<String> categories = new ArrayList<String>();
    private List<GroupMenuModel> menuModels = new ArrayList<GroupMenuModel>();
    private List<Restaurant> restaurants = Collections.synchronizedList(new ArrayList<Restaurant>());
    private DBHelper dbHelper;

    private ArrayList<UserModel> usersList = new ArrayList<UserModel>();
    private ArrayList<Offer> offers = new ArrayList<Offer>();

    private void initCategories() {
        for (GroupMenuModel model : menuModels) {
            categories.add(model.getName());
        }
    }

    public List<GroupMenuModel> getMenuModels() {
        return menuModels;
    }

    /**
     * A null argument leaves the menu empty; category names are then appended from the new menu,
     * one per group in menu order.
     */
    public void setMenuModels(List<GroupMenuModel> menuModels) {
        this.menuModels.clear();
        if (menuModels != null)
            this.menuModels.addAll(menuModels);
        initCategories();
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    public void setDbHelper(DBHelper dbHelper) {
        // The helper is assigned only while the field is still null, so the first non-null helper
        // stays for the life of this manager.
        if (this.dbHelper == null) {
            this.dbHelper = dbHelper;
        }
    }

    public void setRestaurants(List<Restaurant> restaurants) {
        // Expects a non-null list, since addAll on null throws after the old contents are already
        // cleared.
        this.restaurants.clear();
        this.restaurants.addAll(restaurants);
    }

    public List<Restaurant> getRestaurants() {
        return restaurants;
    }

    public ArrayList<UserModel> getUsersList() {
        return usersList;
    }

    public List<DestinationModel> getDestinationModels() {
        return destinationModels;
    }

    public void setDestinationModels(ArrayList<DestinationModel> modelArrayList) {
        this.destinationModels.clear();
        this.destinationModels.addAll(modelArrayList);
    }

    public void setOffers(ArrayList<Offer> offers) {
        this.offers.clear();
        this.offers.addAll(offers);
    }

    public ArrayList<Offer> getOffers(){
        return offers;
    }
}
