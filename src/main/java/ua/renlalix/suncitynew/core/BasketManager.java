/*
 * Holds the shopping basket as a list of basket items matched by id, and turns it into an order
 * request. Items are added, merged, recounted or removed by id; totals sum the item amounts, with
 * an optional ten percent discount. getXMLOrder writes customer details, a paid flag, the regular
 * items and then any pizzas into an XML request and returns it Base64-encoded.
 */
package ua.renlalix.suncitynew.core;

import android.util.Base64;

import java.util.ArrayList;

import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;
import ua.renlalix.suncitynew.oldsuncity.model.PizzaItemModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BasketItemModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.PizzaModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;

public class BasketManager {

    private ArrayList<BasketItemModel> mList;

    public BasketManager() {
        mList = new ArrayList<BasketItemModel>();
    }

    public ArrayList<BasketItemModel> getBasketList() {
        return mList;
    }

    public void addToBasket(BasketItemModel model) {
        // An existing entry with the same id is merged through addItem, or removed when the
        // incoming model has a count of 0; an unknown id is appended even with a count of 0. The
        // removal inside the for-each is followed at once by break, so the iterator never advances
        // after the list changes.
        boolean isItemExist = false;
        for (BasketItemModel itemModel : mList) {
            if (itemModel.getId().equals(model.getId())) {
                isItemExist = true;
                if (model.getCount() == 0)
                    mList.remove(itemModel);
                else
                    itemModel.addItem(model);
                break;
            }
        }
        if (!isItemExist)
            mList.add(model);
    }

    public ArrayList<BasketItemModel> getList() {
        return mList;
    }

    public double getAMT() {
        double res = 0;
        for (BasketItemModel model : mList) {
            res += model.getAmt();
        }

        return res;
    }


    public void clear() {
        mList.clear();
    }

    /**
     * Returns 0 when no entry matches, the same as for an item that is not in the basket.
     */
    public int getCountByID(String id) {
        for (BasketItemModel model : mList) {
            if (model.getItem().getId().equals(id))
                return model.getCount();
        }
        return 0;
    }

    public boolean isItemExist(IFoodItem item) {
        for (BasketItemModel model : mList) {
            if (model.getId().equals(item.getId()))
                return true;
        }
        return false;
    }

    public BasketItemModel getItemById(String id) {
        for (BasketItemModel item : mList) {
            if (item.getId().equals(id))
                return item;
        }
        return null;
    }

    public void removeItemById(String id) {
        BasketItemModel item = null;
        for (BasketItemModel model : mList) {
            if (model.getId().equals(id)) {

                item = model;
                break;
            }
        }

        if (item != null)
            mList.remove(item);
    }

    /**
     * Sets the count of an existing entry, or adds a new one typed PIZZA when the item is a
     * PizzaModel and IFOOD otherwise; a count of 0 is stored as is rather than removing the entry.
     */
    public void setCountOfItemByItem(IFoodItem item, int count) {
        BasketItemModel itemModel = getItemById(item.getId());
        if (itemModel != null)
            itemModel.setCount(count);
        else {
            mList.add(new BasketItemModel(item, count, item instanceof PizzaModel ? BasketItemModel.BasketItemType.PIZZA : BasketItemModel.BasketItemType.IFOOD));
        }
    }

    // Keeps user text from closing the CDATA section early
    private static String escapeCData(String value) {
        // String.valueOf turns a null field into the text "null"; for example "a]]>b" becomes
        // "a]]]]><![CDATA[>b", which a parser reads back as a]]>b from two adjacent CDATA
        // sections.
        return String.valueOf(value).replace("]]>", "]]]]><![CDATA[>");
    }

    public String getXMLOrder(UserModel model, boolean isPaid) {

        StringBuilder builder = new StringBuilder();

        builder.append("<request>");
        builder.append("<info>");
        builder.append("<name>").append("<![CDATA[" + escapeCData(model.getName()) + "]]>").append("</name>");
        builder.append("<phone>").append("<![CDATA[" + escapeCData(model.getPhoneNumber()) + "]]>").append("</phone>");
        builder.append("<address>").append("<![CDATA[" + escapeCData(model.getAddress()) + "]]>").append("</address>");
        builder.append("<email>").append("<![CDATA[" + escapeCData(model.getEmail()) + "]]>").append("</email>");
        builder.append("<description>").append("<![CDATA[" + escapeCData(model.getDescription()) + " (Заказ из приложения ANDROID)]]>").append("</description>");
        builder.append("</info>");
        builder.append("<paid>").append(isPaid ? 1 : 0).append("</paid>");

        // Regular items go in one list and pizzas in a separate list_pizza element, which is
        // written only when at least one pizza is present, so an order without pizzas has no
        // list_pizza tag at all.
        builder.append("<list>");
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getType() != BasketItemModel.BasketItemType.PIZZA) {
                builder.append("<item>")
                        .append("<id>").append("<![CDATA[" + mList.get(i).getId() + "]]>").append("</id>")
                        .append("<count>").append("<![CDATA[" + mList.get(i).getCount() + "]]>").append("</count>")
                        .append("</item>"
                        );
            }
        }
        builder.append("</list>");

        boolean isPizzaExist = false;

        for(int i = 0; i< mList.size(); i++ ) {
            if(mList.get(i).getType() == BasketItemModel.BasketItemType.PIZZA){
                if(!isPizzaExist){
                    builder.append("<list_pizza>");
                    isPizzaExist = true;
                }
                builder.append("<pizza>").append(createPizzaOrderXml(mList.get(i))).append("</pizza>");
            }
        }
        if(isPizzaExist)
            builder.append("</list_pizza>");

        builder.append("</request>");

        String req = builder.toString();

        // getBytes uses the platform default charset, which is UTF-8 on Android, so the Cyrillic
        // text is encoded as UTF-8; Base64.DEFAULT also inserts line breaks into the output.
        req = new String(Base64.encode(req.getBytes(), Base64.DEFAULT));

        return req;
    }

    private String createPizzaOrderXml(BasketItemModel model) {

        StringBuilder pizza = new StringBuilder();
        PizzaModel pModel = (PizzaModel) model.getItem();
        pizza.append("<count>").append(model.getCount()).append("</count>");
        pizza.append("<items>");

        // Starts at index 1, so the first entry of the pizza's food list is not written as an
        // item.
        for (int i = 1; i<pModel.getFoodList().size(); i++) {
            PizzaItemModel pizzaItemModel = pModel.getFoodList().get(i);

            pizza.append("<item>")
                    .append("<id>").append("<![CDATA[" + pizzaItemModel.getId() + "]]>").append("</id>")
                    .append("<count>").append("<![CDATA[" + pizzaItemModel.getCount() + "]]>").append("</count>")
                    .append("</item>");
        }

        pizza.append("</items>");

        return pizza.toString();
    }

    public Double getAMTWithOffer(boolean isOffer) {
        // The discount is a tenth of the total: 250.0 with an offer becomes 250 - 25 = 225.0;
        // getAMT is computed twice.
        return isOffer ? getAMT() - getAMT() / 10 : getAMT();
    }
}
