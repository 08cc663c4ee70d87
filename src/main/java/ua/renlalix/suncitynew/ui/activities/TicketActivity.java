/*
 * Thank-you screen shown after a purchase. It displays TicketFragment, and both the home button
 * and the back key go through goToMain, which empties the basket and returns to MainActivity.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.ui.fragments.TicketFragment;

public class TicketActivity extends BaseActivity {

	private LinearLayout goToHome;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_activity);

		getSupportFragmentManager().beginTransaction().replace(R.id.ticket_content, TicketFragment.newInstance()).commit();

		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.linear_layout);
		// The home button is looked up inside linear_layout, so that container must be in
		// ticket_activity.
		goToHome = (LinearLayout) mLinearLayout.findViewById(R.id.go_home);

		goToHome.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			goToMain();
		}
	};

	private void goToMain() {
		// The basket is emptied before leaving, so the next order starts empty.
		application.getBasketManager().clear();
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		// If MainActivity is already in the task, the activities above it are closed and it is
		// brought to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		super.setTitle("Спасибо за покупку");
	}

	@Override
	public void onBackPressed() {
		goToMain();
	}
}
