/*
 * Represents a pizza assembled from a list of ingredient items as a single food item. Its price is
 * summed once in the constructor, its description and weight are rebuilt from the list on each
 * call, and its count is always 1.
 */
package ua.renlalix.suncitynew.oldsuncity.model.newmodels;

import java.util.List;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;
import ua.renlalix.suncitynew.oldsuncity.model.PizzaItemModel;

public class PizzaModel implements IFoodItem {
    private List<PizzaItemModel> mList;
    private int id;
    private double amt = 0f;

    public PizzaModel(List<PizzaItemModel> list, int id) {
        this.mList = list;
        this.id = id;

        // Each entry adds count times unit price, e.g. 2 × 15.0 plus 1 × 20.0 gives 50.0; later
        // changes to the list do not update it.
        for (PizzaItemModel item : list) {
            this.amt += item.getCount() * item.getAmt();
        }
    }

    @Override
    public Double getAmt() {
        return this.amt;
    }

    @Override
    public String getUrlImg() {
        return null;
    }

    @Override
    public String getInfo() {
        StringBuilder descrBuilder = new StringBuilder();
        for (PizzaItemModel item : mList) {
            descrBuilder.append((item.getCount() > 1) ? (item.getCount()+"x") : "").append(item.getName()).append(", ");
        }
        String descr = descrBuilder.toString();
        // Drops the trailing comma and space, e.g. "2xCheese, Ham, " becomes "2xCheese, Ham"; a
        // result of three characters or fewer, such as the empty string from an empty list, is
        // returned as built.
        return (descr.length() > 3) ? descrBuilder.toString().substring(0, descrBuilder.toString().length()-2) : descrBuilder.toString();
    }


    @Override
    public String getName() {
        return "Собранная пицца";
    }

    @Override
    public int getImgId() {
        return R.drawable.pizza;
    }

    @Override
    public String getId() {
        return String.valueOf(this.id);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public String getWeight() {
        return getDoubleWeight() + " г.";
    }

    public double getDoubleWeight() {
        Double weight = new Double(0);

        for (PizzaItemModel item : mList) {
            try {
                // Strips "г." before parsing, e.g. "150г." with count 2 adds 300.0; an entry that
                // fails to parse is skipped.
                weight += Double.parseDouble(item.getWeight().replace("г.", "")) * item.getCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return weight;
    }

    public List<PizzaItemModel> getFoodList() {
        return mList;
    }
}
