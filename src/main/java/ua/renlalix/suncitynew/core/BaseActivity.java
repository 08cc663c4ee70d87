/*
 * Common base for the app's activities: it sets enter and exit transition animations, reports
 * start and stop to Google Analytics through EasyTracker, wires the custom action bar and popup
 * menu to itself as callback, and offers toast and dialog helpers drawn over a snapshot of the
 * current screen. It also keeps user profiles consistent between the database helper and the
 * in-memory list held by the application's AppManager. Subclasses need a layout containing the
 * action bar by the time onStart runs.
 */
package ua.renlalix.suncitynew.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.analytics.tracking.android.EasyTracker;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;
import ua.renlalix.suncitynew.tools.NetworkUtil;
import ua.renlalix.suncitynew.ui.view.ActionBar;
import ua.renlalix.suncitynew.ui.view.BlurToast;
import ua.renlalix.suncitynew.ui.view.PopupMenu;
import ua.renlalix.suncitynew.ui.widgets.CustomInfoDialog;

public class BaseActivity extends FragmentActivity implements ActionBar.ActionBarCallBack, PopupMenu.ActionMenuCallback {

    protected App application;
    private PopupMenu popupMenu;

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter animation pair; onPause sets the matching exit pair.
        overridePendingTransition(R.anim.anim_right_to_center, R.anim.anim_hold);
        application = (App) getApplicationContext();
        popupMenu = new PopupMenu(this, this);
        EasyTracker.getInstance().setContext(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        EasyTracker.getInstance().activityStart(this);


        // By onStart the subclass's onCreate has run, so its content view exists; the result is
        // used without a null check, so the layout must contain a view with the id action_bar.
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setCallback(this);

    }

    protected void hideActionBar() {
        if (actionBar != null)
            actionBar.setVisibility(View.GONE);
    }

    protected void showActionBar() {
        if (actionBar != null)
            actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * No null check here: call only after onStart has found the action bar.
     */
    protected void showActionBarProgress() {
        actionBar.showProgressBar();
    }

    protected void hideActionBarProgress() {
        actionBar.hideProgressBar();
    }

    protected void showActionMenu() {
        popupMenu.show(actionBar, actionBar.getMeasuredWidth());
    }

    public void setTitle(String str) {
        if (actionBar == null) actionBar = (ActionBar) findViewById(R.id.action_bar);
        if (actionBar != null) {
            actionBar.setTitle(str);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(R.anim.anim_hold, R.anim.anim_center_to_right);
    }

    public void showToast(final String msg, int delay) {
        hideKeyBoard();
        // A zero or negative delay shows the toast at once; otherwise the screen snapshot for the
        // blur is taken when the delayed runnable runs, not when it is posted.
        if (delay <= 0)
            BlurToast.showToast(BaseActivity.this, getBackground(), msg);
        else
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BlurToast.showToast(BaseActivity.this, getBackground(), msg);
                }
            }, delay);
    }


    public void showInfoDialog(final String title, final String lefBtn, final String rightBtn, final CustomInfoDialog.DialogClickListener clickListener, int delay) {
        hideKeyBoard();
        if (delay <= 0)
            CustomInfoDialog.showDialog(BaseActivity.this, title, lefBtn, rightBtn, clickListener, getBackground());
        else
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CustomInfoDialog.showDialog(BaseActivity.this, title, lefBtn, rightBtn, clickListener, getBackground());
                }
            }, delay);
    }

    public Bitmap getBackground() {
        Bitmap img = null;
        try{
            View background = findViewById(android.R.id.content);
            // Turning the cache off and on again discards any earlier cache, so getDrawingCache
            // renders the current content view anew.
            background.setDrawingCacheEnabled(false);
            background.invalidate();
            background.setDrawingCacheEnabled(true);
            img = Bitmap.createBitmap(background.getDrawingCache());
            background.setDrawingCacheEnabled(false);

        }
        catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e){
            e.printStackTrace();
            System.gc();
        }
        return img;
    }

    protected void hideKeyBoard(){
        try{
            InputMethodManager inputManager = (InputMethodManager)  getSystemService(INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        catch (Exception e){
            //if focus was not in the edit texts
        }
    }


    public void saveProfileToBd(UserModel user) throws Exception {
        // The database is written first, so if writeUser throws the in-memory list is left
        // unchanged. A profile with the same name is updated in place through applyFrom, keeping
        // the existing object; otherwise the new user is appended.
        application.getAppManager().getDbHelper().writeUser(user);
        boolean exists = false;
        for(UserModel userModel : application.getAppManager().getUsersList()){
            if(userModel.getProfileName().equals(user.getProfileName())) {
                userModel.applyFrom(user);
                exists = true;
                break;
            }
        }
        if(!exists){
            application.getAppManager().getUsersList().add(user);
        }
    }

    public void removeProfileFromDB(String profileName) throws Exception{
        UserModel user = null;
        // The loop does not stop at a match, so with duplicate profile names the last one in the
        // list is chosen.
        for(int i = 0; i< application.getAppManager().getUsersList().size(); i++){
            UserModel userModel =  application.getAppManager().getUsersList().get(i);
            if(userModel.getProfileName().equals(profileName)){
                user = userModel;
            }
        }

        if(user != null){
            // Removed from the database before the list, so a failing removeUser leaves both
            // unchanged and passes the exception to the caller.
            application.getAppManager().getDbHelper().removeUser(user);
            application.getAppManager().getUsersList().remove(user);
            showToast("Профиль удален",200);
        }
        else{
            showToast("Не удалось найти профиль с таким именем",200);
        }
    }

    @Override
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onMenuClicked() {

    }

    @Override
    protected void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
        // Hides the progress bar so it is not still showing when the activity returns.
        hideActionBarProgress();
    }

    @Override
    public void onExitClicked() {
        finish();
    }

    @Override
    public void onDevelopersClicked() {
    }

    @Override
    public void onWeOnlineClicked() {

    }

    protected boolean isInetAvailable(){
        return NetworkUtil.isOnline(this);
    }
}
