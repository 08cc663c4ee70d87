/*
 * Describes an entry in the order basket: its identity, quantity, price, image and TypeFood kind.
 */
package ua.renlalix.suncitynew.oldsuncity.model;

/**
 * this is interface for basket
 */

public interface IBasket {
    String getId();

    int getNum();

    String getName();

    double getAmt();

    String getImg();

    int getResId();

    void setNum(int num);

    TypeFood getType();
}
