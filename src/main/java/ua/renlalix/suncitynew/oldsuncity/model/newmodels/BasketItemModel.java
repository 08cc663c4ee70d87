/*
 * Wraps one food item as a basket line with a quantity and a kind, copying the item's id and info
 * when the line is built. Lines with the same id can be merged by adding their counts, and a
 * line's total is its count times the item's price.
 */
package ua.renlalix.suncitynew.oldsuncity.model.newmodels;

import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;

public class BasketItemModel {
    private IFoodItem item;
    private BasketItemType type;

    private String id;
    private String info;

    private int count;

    public BasketItemModel(IFoodItem item, int count, BasketItemType type) {
        this.item = item;
        this.type = type;
        this.id = item.getId();
        this.info = item.getInfo();

        // A requested count of 0 becomes 1; any other value is kept as given.
        if (count == 0) {
            this.count = 1;
        } else {
            this.count = count;
        }
    }

    public IFoodItem getItem() {
        return item;
    }


    public String getInfo() {
        return info;
    }

    public String getId() {
        return id;
    }
    
    public BasketItemType getType(){
    	return this.type;
    }

    public int getCount() {
        return count;
    }

    public void addItem(BasketItemModel subItem) {
        if (subItem.getId().equals(id)) {
            this.count += subItem.getCount();
        }
    }

    public double getAmt() {
        return count * item.getAmt();
    }

    public void setCount(int count) {
        this.count = count;
    }
    
    public static enum BasketItemType{PIZZA, IFOOD}
}
