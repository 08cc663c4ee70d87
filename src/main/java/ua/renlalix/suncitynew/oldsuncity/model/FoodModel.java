/*
 * Mutable food item filled in through setters and read through the IFoodItem interface. The price
 * and image URLs are kept as strings as received; the price is converted to a number only when
 * getAmt is called.
 */
package ua.renlalix.suncitynew.oldsuncity.model;

public class FoodModel implements IFoodItem {

    /**
     * Defaults to 1, unlike PizzaItemModel, whose count starts at 0.
     */
    private int count = 1;
    private String Id;
    private String nameFood;
    private String urlImag;
    private String info;
    private String amt;
    private String lowUrlIMage;
    private int imgId;

    public FoodModel() {
    }

    /**
     * Empty rather than null when never set.
     */
    private String weight = "";



    public void setNameFood(String nameFood) {
        this.nameFood = nameFood;
    }

    public void setUrlImag(String urlImag) {

        this.urlImag = urlImag;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    @Override
    public Double getAmt() {
        Double mAmt;
        try {
            mAmt = Double.parseDouble(amt);
        } catch (Exception e){
            e.printStackTrace();
            mAmt = 0.0;
        }
        return mAmt;
    }

    public String getUrlImg() {
        return urlImag;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    @Override
    public String getInfo() {
        return info;
    }

    @Override
    public String getName() {
        return nameFood;
    }

    @Override
    public int getImgId() {
        return imgId;
    }

    public void setId(String id) {
        Id = id;
    }

    @Override
    public String getId() {
        return Id;
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setLowImage(String lowUrIMage) {
        this.lowUrlIMage = lowUrIMage;
    }

    public String getLowImage() {
        return lowUrlIMage;
    }
}
