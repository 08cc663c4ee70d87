/*
 * Read-only view of a menu item, implemented by FoodModel and PizzaItemModel; extending
 * Serializable makes every implementation serializable.
 */
package ua.renlalix.suncitynew.oldsuncity.model;

import java.io.Serializable;

/**
 * This is interface
 * for Food model
 */

public interface IFoodItem extends Serializable {

    String getInfo();

    String getName();

    @Deprecated
    int getImgId();

    String getId();

    Double getAmt();

    int getCount();

    String getWeight();

    String getUrlImg();
}
