package ua.renlalix.suncitynew.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;

/**
 * Base class for holders that render one IFoodItem into a view through fillView. It keeps the
 * context and loads the regular, not bold, font once for each holder.
 */
public abstract class FoodChildHolderBase {
    protected Context mContext;
    protected Typeface myriadPro;

    protected FoodChildHolderBase(Context context) {
        this.mContext = context;
        myriadPro = Typeface.createFromAsset(mContext.getAssets(), "fonts/MyriadPro.otf");
    }

    public abstract View fillView(IFoodItem item);
}
