/*
 * A clickable vertical layout that inflates an icon and a label into itself and forwards its
 * clicks to the callback given in initUI, passing itself as the clicked view.
 */
package ua.renlalix.suncitynew.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ua.renlalix.suncitynew.R;

/**
 * Tab of the home screen: an icon over a word. setSelected reaches the icon, whose selector shows
 * the chosen tab.
 */
public class TabButton extends LinearLayout {
    private ImageView icon;
    private TextView text;
    private ClickCallBack callBack;

    /**
     * Only the XML constructor exists, so the tab is created from a layout.
     */
    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // With this as the root the inflated views are attached to the tab, so the lookups right
        // after find them.
        inflate(context, R.layout.tab_button, this);
        icon = (ImageView) findViewById(R.id.tab_icon);
        text = (TextView) findViewById(R.id.tab_text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come before initUI find no callback and are dropped.
                if (callBack != null) callBack.onClick(TabButton.this);
            }
        });
    }

    /**
     * Calling it again replaces the icon, label and callback.
     */
    public void initUI(Drawable drawable, String title, ClickCallBack callBack) {
        icon.setImageDrawable(drawable);
        text.setText(title);
        this.callBack = callBack;
    }

    public interface ClickCallBack {
        void onClick(View v);
    }
}
