/*
 * Shows a full-screen two-button dialog over a blurred copy of the caller's screen image.
 * showDialog passes the bitmap to BlurToast.fastBlur on a new worker thread, then posts to the
 * main thread, where newInstance stores the title, button labels, listener and bitmap in fields
 * and the fragment is added to the activity. Those fields are applied only when onCreateView
 * inflates the layout and initUI binds them, so they must be set before the view is created. A tap
 * on either button dismisses the dialog and then calls the matching listener method.
 */
package ua.renlalix.suncitynew.ui.widgets;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.Serializable;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.ui.view.BlurToast;

public class CustomInfoDialog extends DialogFragment{

	private final static String TITLE_TEXT_KEY = "title_text_key";
	private final static String LEFT_TEXT_KEY = "left_text_key";
	private final static String RIGHT_TEXT_KEY = "right_text_key";
	private TextView title;
	private Button leftBtn;
	private String leftBtnStr;
	private Button rightBtn;
	private String rightBtnStr;
	private DialogClickListener clickLIstener;
	private Bitmap backgroundBmp;
	private ImageView background;
	private View returnView;
	private RelativeLayout.LayoutParams rp;
	private String titleStr;

	
	public static void showDialog(final BaseActivity context, final String title, final String leftBtn, final String rightBtn, final DialogClickListener clickListener, final Bitmap sourceBmp){
		// Created before the worker thread starts so that the later post runs on the main thread,
		// where the dialog has to be added.
		final Handler mHandler = new Handler(Looper.getMainLooper());
		
		// Blur off the main thread, then show the dialog on it
		Thread run = new Thread(new Runnable() {
			@Override
			public void run() {
				int apiVer = Build.VERSION.SDK_INT;
				BlurToast.fastBlur(sourceBmp);
				int heightOfPadding=-1;
				// Only on API levels below ICE_CREAM_SANDWICH_MR1 is an offset measured. Otherwise
				// heightOfPadding stays -1, and the padding>0 check in createAndShowDialog leaves
				// the background's layout params untouched.
				if(apiVer<Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
					heightOfPadding = BlurToast.getHeightOffset(context);
				}
				createAndShowDialog(mHandler, heightOfPadding, sourceBmp, title, leftBtn, rightBtn, clickListener, context);
				
			}
		});
		run.start();
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment returns the view and the dialog attaches it.
		returnView = inflater.inflate(R.layout.error_dialog, container, false);
		initUI();
		return returnView;
	}
	
	public void setClickLIstener(DialogClickListener clickLIstener) {
		this.clickLIstener = clickLIstener;
	}
	
	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The dialog is dismissed before the callback runs. If dismiss throws, the trace is
			// printed and the listener is still called.
			try{
				dismiss();
			}catch (Exception e) {
				e.printStackTrace();
			}
			// Views are matched by id. With a null listener, a tap only dismisses the dialog.
			switch (v.getId()) {
			case R.id.left_btn:
				if(clickLIstener!=null)
					clickLIstener.onLeftBtnClicked();
				break;
			case R.id.right_btn:
				if(clickLIstener!=null)
					clickLIstener.onRightBtnClicked();
				break;
			}
		}
	};


	public void setBackground(Bitmap background) {
		this.backgroundBmp = background;
	}

	public void setTitle(String title) {
		this.titleStr = title;
	}

	private static void createAndShowDialog(Handler h, final int padding, final Bitmap bckg, final String title, final String leftBtn, final String rightBtn, final DialogClickListener clickListener, final BaseActivity context){

		h.post(new Runnable() {
			@Override
			public void run() {
				// Only fields are filled here. The views are bound later in onCreateView through
				// initUI.
				CustomInfoDialog dialog = newInstance(title, leftBtn, rightBtn, clickListener, bckg);
				if(padding>0)
					dialog.setPaddingParam(padding);
				// The screen may have been left or destroyed while the blur ran: a destroyed one
				// shows nothing, and a stopped one shows the dialog when it comes back.
				if(!context.isDestroyed())
					context.getSupportFragmentManager().beginTransaction().add(dialog, CustomInfoDialog.class.getSimpleName()).commitAllowingStateLoss();
			}
		});
	}
	
	private static CustomInfoDialog newInstance(final String title, final String leftBtn, final String rightBtn, final DialogClickListener clickListener, final Bitmap sourceBckg) {
		final CustomInfoDialog dialog = new CustomInfoDialog();
		dialog.setClickLIstener(clickListener);
		dialog.setBackground(sourceBckg);
		dialog.setTitle(title);
		dialog.setLeftBtn(leftBtn);
		dialog.setRightBtn(rightBtn);
		return dialog;
	}



	private void setLeftBtn(final String leftBtn) {
		this.leftBtnStr = leftBtn;
	}

	public void setRightBtn(final String rightBtn) {
		this.rightBtnStr = rightBtn;
	}

	/**
	 * Reads the fields set by newInstance and setPaddingParam. A setter called after this point
	 * does not update the views that are already shown.
	 */
	private void initUI() {
		title = (TextView)returnView.findViewById(R.id.dialog_title);
		leftBtn = (Button)returnView.findViewById(R.id.left_btn);
		rightBtn = (Button)returnView.findViewById(R.id.right_btn);
		
		title.setText(titleStr);
		
		leftBtn.setText(leftBtnStr);
		rightBtn.setText(rightBtnStr);
		
		leftBtn.setOnClickListener(btnListener);
		rightBtn.setOnClickListener(btnListener);
		
		
		background = (ImageView)returnView.findViewById(R.id.dialog_backg);
		background.setImageBitmap(backgroundBmp);
		
		// rp is non-null only when setPaddingParam ran before the view was created. Otherwise the
		// layout's own params apply.
		if(rp!=null)
			background.setLayoutParams(rp);
		
	}
	
	// Shifts the background up by the given offset
	private void setPaddingParam(int padding){
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// For example, a padding of 25 gives margins (-2, -25, -2, 0): the image moves up 25 px
		// and extends 2 px past each side.
		rp.setMargins(-2, padding*(-1), -2, 0);
	}
	

	/**
	 * The listener type extends Serializable, so implementations must also be serializable.
	 */
	public interface DialogClickListener extends Serializable{
	public void onLeftBtnClicked();
	public void onRightBtnClicked();
	}

	public String getRightBtnStr() {
		return rightBtnStr;
	}

	/**
	 * Sets the same field as setRightBtn. It has effect only if called before the view is created.
	 */
	public void setRightBtnStr(String rightBtnStr) {
		this.rightBtnStr = rightBtnStr;
	}
	
}
