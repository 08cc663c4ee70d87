/*
 * Shows the card ids passed in the "cards" extra as a masked list and returns the picked card's
 * full id to the caller under "card" with result code 200, then closes.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.StringArrAdapter;

public class CardListActivity extends Activity {
	private ArrayList<String> mListCards = new ArrayList<String>();
	private ArrayList<String> mListCardsForList;
	
	private ListView mListView;
	
	@Override
	public void onCreate(Bundle savedInsatnceState) {
		super.onCreate(savedInsatnceState);
		mListView = new ListView(getApplicationContext());
		mListView.setBackgroundResource(R.drawable.dark_background);
		setContentView(mListView);
		
		mListCards = getIntent().getStringArrayListExtra("cards");
		// The display copy keeps the same order as the full list, so a row's position picks the
		// matching full id on click.
		mListCardsForList = new ArrayList<String>(mListCards);
		
		// Mask card ids for display, keeping only the first and last four characters
		for (int i = 0; i < mListCardsForList.size(); i++) {
			// Each id needs at least four characters; e.g. "1234567890123456" shows as "1234 ****
			// **** 3456".
			String tmpCardId = mListCardsForList.get(i).substring(0, 4) + " **** **** " +
							   mListCardsForList.get(i).substring(mListCardsForList.get(i).length() - 4, mListCardsForList.get(i).length());
			mListCardsForList.set(i, tmpCardId);
		}
		
		mListView.setAdapter(new StringArrAdapter(mListCardsForList, getApplicationContext()));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("card", mListCards.get(position));
				// 200 is the value the checkout screen tests in resultCode to know a card was
				// chosen.
				setResult(200, intent);
				finish();
			}
		});
	}
}
