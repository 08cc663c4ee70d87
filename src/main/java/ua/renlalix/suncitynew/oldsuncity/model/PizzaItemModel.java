/*
 * Menu item for pizzas with a numeric price, a count and a flag that controls whether an add
 * button is shown.
 */
package ua.renlalix.suncitynew.oldsuncity.model;

/**
 * Model for a pizza item
 */

public class PizzaItemModel implements IFoodItem {
    public PizzaItemModel() {

    }

    /**
     * Copies the image URL, price, image id, name, count, id and weight from another item.
     * isAddBtn is not copied and resets to true; the price object is shared, which has no side
     * effects because Double is immutable.
     */
    public PizzaItemModel(PizzaItemModel pizzaItemModel) {
        setImgUrl(pizzaItemModel.getUrlImg());
        setAmt(pizzaItemModel.getAmt());
        setImgId(pizzaItemModel.getImgId());
        setName(pizzaItemModel.getName());
        setCount(pizzaItemModel.getCount());
        setId(pizzaItemModel.getId());
        setWeight(pizzaItemModel.getWeight());
    }

    public void setName(String name) {
        this.name = name;
    }

    private int imgId;

    private String imgUrl;

    /**
     * Count starts at 0, unlike FoodModel's default of 1.
     */
    private int num = 0;

    private String name;

    private String id;

    /**
     * Stays null until setAmt is called, so getAmt can return null.
     */
    private Double amt;

    private boolean isAddBtn = true;

    private String weight = "";

    public void setAmt(Double amt) {
        this.amt = amt;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public int getCount() {
        return num;
    }

    public void setCount(int num){
        this.num = num;
    }

    public boolean isAddBtn() {
        return isAddBtn;
    }

    public void setAddBtn(boolean isAddBtn) {
        this.isAddBtn = isAddBtn;
    }

    @Override
    public Double getAmt() {
        return amt;
    }

    @Override
    public String getUrlImg() {
        return imgUrl;
    }

    @Override
    public String getInfo() {
        // Always empty, because this model stores no description.
        return "";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getImgId() {
        return imgId;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
