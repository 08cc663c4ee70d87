/*
 * Gives screens a custom header bar. Each constructor inflates action_bar_layout into the view
 * itself and then binds the title, the spinner and the buttons. Back and menu clicks are forwarded
 * to whichever ActionBarCallBack was last set with setCallback.
 */
package ua.renlalix.suncitynew.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.renlalix.suncitynew.R;

/**
 * Compound view that inflates action_bar_layout into itself and exposes a title, a progress
 * spinner and back and menu callbacks.
 */
public class ActionBar extends RelativeLayout {
    /**
     * Because inflate is given this as its root, it attaches the layout and returns this same
     * ActionBar, so view refers to the bar itself.
     */
    private View view;
    private Context mContext;

    private ActionBarCallBack callback;
    private TextView title;
    private ProgressBar progressBar;
    private ImageView backBtn;

    /**
     * Back and menu clicks are ignored while no callback is set.
     */
    private OnClickListener btnListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.back_btn:
                    if (callback != null) callback.onBackClicked();
                    break;
                case R.id.menu_btn:
                    if (callback != null) callback.onMenuClicked();
                    break;
            }
        }
    };

    public ActionBar(Context context) {
        super(context);
        view = inflate(context, R.layout.action_bar_layout, this);
        mContext = context;
        initComponentsUI();

    }
    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = inflate(context, R.layout.action_bar_layout, this);
        mContext = context;
        initComponentsUI();
    }
    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        view = inflate(context, R.layout.action_bar_layout, this);
        mContext = context;
        initComponentsUI();
    }

    /**
     * Returns view, which is this bar, instead of the topmost view of the window that
     * View.getRootView normally returns.
     */
    @Override
    public View getRootView() {
        return view;
    }

    /**
     * Runs after inflation in every constructor. The menu button is given the listener but is not
     * kept in a field.
     */
    private void initComponentsUI(){
        title = (TextView) view.findViewById(R.id.action_title);
        backBtn = (ImageView) view.findViewById(R.id.back_btn);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        backBtn.setOnClickListener(btnListener);
        view.findViewById(R.id.menu_btn).setOnClickListener(btnListener);
    }

    public void setTitle(String text){
        title.setText(text);
    }
    /**
     * Replaces any earlier callback; passing null silences both buttons.
     */
    public void setCallback(ActionBarCallBack callBack){
        callback = callBack;
    }

    public void showProgressBar(){
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * GONE also frees the spinner's space in the layout, unlike INVISIBLE.
     */
    public void hideProgressBar(){
        progressBar.setVisibility(GONE);
    }


    /**
     * Implemented by the screen hosting the bar to react to its back and menu buttons.
     */
    public interface ActionBarCallBack{
        void onBackClicked();
        void onMenuClicked();
    }
}
