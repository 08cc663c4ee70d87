/*
 * Shows a drop-down popup with three buttons and reports the chosen one through
 * ActionMenuCallback. The constructor reads the screen's scaled density, creates the PopupWindow
 * with an outside-touch interceptor, and inflates action_bar_menu as its content with the buttons
 * wired. init then sizes and configures the window, and show places it under an anchor view. Every
 * button click calls back and then dismisses the window.
 */
package ua.renlalix.suncitynew.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import ua.renlalix.suncitynew.R;

public class PopupMenu {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private WindowManager mWindowManager;
    private LayoutInflater mInflater;

    /**
     * Base width before scaling: init multiplies it by scaledDensity, so with a density of 2.0 the
     * window is 480 pixels wide.
     */
    private int mWidth = 240;

    /**
     * scaledDensity also folds in the user's font size setting, so the width grows with larger
     * text.
     */
    private float mScale;

    private View mContentView;

    private List<MenuItem> mItems;

    private Button exitBTN;
    private Button developersBTN;
    private Button we_onlineBTN;


    /**
     * May be null; clicks then only dismiss the popup.
     */
    private ActionMenuCallback callback;

    public PopupMenu(Context context, ActionMenuCallback callback) {
        mContext = context;
        this.callback = callback;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Get windows manager
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScale = metrics.scaledDensity;

        mItems = new ArrayList<MenuItem>();

        // Set tooltip popup properties
        mPopupWindow = new PopupWindow(context);
        // Outside touches reach this listener because init makes the window outside-touchable.
        // Such a touch dismisses the popup and is consumed, while other touches pass on.
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        // The content is set before init. initButtons already finds buttonListener assigned,
        // because field initializers run before the constructor body.
        setContentView(mInflater.inflate(R.layout.action_bar_menu, null, false));

        init();
    }

    private void setContentView(View contentView) {
        mContentView = contentView;
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        initButtons();
    }

    private void initButtons(){
        exitBTN = (Button) mContentView.findViewById(R.id.exit);
        developersBTN = (Button) mContentView.findViewById(R.id.developers);
        we_onlineBTN = (Button) mContentView.findViewById(R.id.we_online);

        exitBTN.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.action_menu_selector));
        developersBTN.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.action_menu_selector));
        we_onlineBTN.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.action_menu_selector));

        exitBTN.setOnClickListener(buttonListener);
        developersBTN.setOnClickListener(buttonListener);
        we_onlineBTN.setOnClickListener(buttonListener);
    }

    private View.OnClickListener buttonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.developers:
                    if (callback != null) callback.onDevelopersClicked();
                    break;
                case R.id.we_online:
                    if (callback != null) callback.onWeOnlineClicked();
                    break;
                case R.id.exit:
                    if (callback != null) callback.onExitClicked();
                    break;
            }
            // Runs for any click, including an id with no case, so the menu always closes after a
            // selection.
            mPopupWindow.dismiss();
        }
    };

    /**
     * The x offset lines the popup's right edge up with a point width pixels from the anchor's
     * left edge. For width 720 and a 480-pixel window, the popup moves 240 pixels right. getWidth
     * returns the scaled value set in init.
     */
    public void show(View view, int width){
        mPopupWindow.showAsDropDown(view, width - mPopupWindow.getWidth(),0);
    }

    private void init() {
        int width = (int) (mWidth * mScale);
        mPopupWindow.setWidth(width);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the window take key events such as back, which closes it.
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

    }

    public interface ActionMenuCallback {
        public void onWeOnlineClicked();
        public void onDevelopersClicked();
        public void onExitClicked();
    }
}
