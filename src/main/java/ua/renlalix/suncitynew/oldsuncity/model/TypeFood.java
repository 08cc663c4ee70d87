/*
 * Kinds of basket entry: a single food item, a group of food, or a pizza.
 */
package ua.renlalix.suncitynew.oldsuncity.model;

public enum TypeFood {
    ITEM_FOOD, GROUP_FOOD, ITEM_PIZZA
}
