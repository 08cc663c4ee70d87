/*
 * Start-up screen that makes sure the menu is loaded before moving on to category selection. If
 * the app manager already holds menu models, it forwards at once. Otherwise it asks the server
 * whether there is a newer update. If a stored menu table exists and there is no update, a
 * background thread loads the menu and users from the local database. Otherwise GetMenuTask
 * downloads the menu. Either path fills the app manager, starts the category screen and finishes.
 * While the screen is resumed, a connectivity receiver retries when the network returns.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

import java.util.List;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.core.ActivityMediator;
import ua.renlalix.suncitynew.dbm.DBHelper;
import ua.renlalix.suncitynew.network.tasks.GetLastUpdate;
import ua.renlalix.suncitynew.network.tasks.GetMenuTask;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;
import ua.renlalix.suncitynew.tools.NetworkUtil;
import ua.renlalix.suncitynew.ui.SingleFragmentActivity;
import ua.renlalix.suncitynew.ui.fragments.SplashScreenFragment;

public class SplashScreen extends SingleFragmentActivity<SplashScreenFragment> {
	private ActivityMediator activityMediator;

	/**
	 * Non-null once an update check has started, which stops a second check from starting. It is
	 * reset to null only when the menu download cannot start.
	 */
	private GetLastUpdate getLastUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityMediator = ((App) getApplication()).getActivityMediator();
		if (application.getAppManager().getMenuModels().isEmpty()) {
			initData();
		} else {
			activityMediator.startChooseCategory();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideActionBar();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Registered in onResume and unregistered in onPause, so the two calls always pair. The
		// connectivity broadcast is sticky, so onReceive can fire right after registration.
		registerReceiver(mReceiver, intentFilter);
	}

	private void initData() {
		getLastUpdateFromNetwork();
	}

	private void getLastUpdateFromNetwork() {
		if (!NetworkUtil.isOnline(this)) {
			// The dialog cannot be dismissed without a choice: one button opens wireless settings,
			// the other finishes this activity.
			showNoConnectionDialog(this);
		} else if (getLastUpdate == null) {
			getLastUpdate = new GetLastUpdate(this) {

				@Override
				protected void onPostExecute(Boolean hasNewUpdate) {
					final DBHelper dbHelper = new DBHelper(application);
					// The local path is taken only if the table exists and the server reports
					// nothing new. A missing table or a new update both lead to the network
					// download.
					if (dbHelper.isExistSourceMenuTable() && !hasNewUpdate) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								DBHelper dbHelper = new DBHelper(application);
								application.getAppManager().setMenuModels(dbHelper.getSpravochnik());
								application.getAppManager().getUsersList().addAll(dbHelper.getUsers());
								// Starting the next screen and finishing must happen on the UI
								// thread, so the database thread posts them back.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										activityMediator.startChooseCategory();
										finish();
									}
								});
							}
						}).start();
					} else {
						getMenuFromNetwork(dbHelper);
					}
				}
			};
			getLastUpdate.execute();
		}
	}

	/**
	 * Static so other screens can reuse it. The context must be an Activity, because both buttons
	 * cast it to one.
	 */
	public static void showNoConnectionDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		builder.setTitle("Нет интернет соединения");
		builder.setPositiveButton("Настройки", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity) context).startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 0);
			}
		});
		builder.setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				((Activity) context).finish();
			}
		});
		builder.show();
	}

	private void getMenuFromNetwork(DBHelper dbHelper) {
		if (!NetworkUtil.isOnline(this)) {
			showToast("Нет интернет соединения", 500);
			// the next connectivity change starts over with the update check
			getLastUpdate = null;
		} else {
			GetMenuTask getMenuTask = new GetMenuTask(this, dbHelper) {
				@Override
				protected void onPostExecute(List<GroupMenuModel> groupMenuModels) {
					application.getAppManager().setMenuModels(groupMenuModels);
					// Users are appended to the app manager's existing list rather than replacing
					// it.
					application.getAppManager().getUsersList().addAll(dbHelper.getUsers());
					activityMediator.startChooseCategory();
					finish();
				}
			};
			getMenuTask.execute();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any connectivity or Wi-Fi state change triggers this, but it acts only when online.
			// The getLastUpdate guard keeps repeated broadcasts from starting parallel checks.
			if (NetworkUtil.isOnline(context)) {
				initData();
			}
		}
	};

	@Override
	protected SplashScreenFragment onCreateFragment() {
		return SplashScreenFragment.newInstance();
	}
}
