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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.ui.view.BlurToast;

/**
 * Full-screen progress dialog with a title over a blurred bitmap. Title and bitmap are plain
 * fields set before show() and are not saved with the fragment.
 */
public class CustomProgressDialog extends DialogFragment{
	private TextView title;
	private String titleStr;
	private Bitmap backgroundBmp;
	private ImageView background;
	private View returnView;
	private RelativeLayout.LayoutParams rp;
	private DialogBus bus;
	
	
	public static void showDialog(final BaseActivity context, final String title, final Bitmap sourceBmp, final DialogBus bus){
		final Handler mHandler = new Handler(Looper.getMainLooper());
		
		// Blur off the main thread, then show the dialog on it
		Thread run = new Thread(new Runnable() {
			@Override
			public void run() {
				int apiVer = Build.VERSION.SDK_INT;
				BlurToast.fastBlur(sourceBmp);
				int heightOfPadding=-1;
				// An offset is measured only below API 15. The value -1 means none, and
				// createAndShowDialog applies only values above zero.
				if(apiVer<Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
					heightOfPadding = BlurToast.getHeightOffset(context);
				}
				createAndShowDialog(mHandler, heightOfPadding, sourceBmp, title, context, bus);
				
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
		returnView = inflater.inflate(R.layout.prgress_dialog, container, false);
		initUI();
		return returnView;
	}
	
	public void setBackground(Bitmap background) {
		this.backgroundBmp = background;
	}

	public void setTitle(String title) {
		this.titleStr = title;
	}

	private static void createAndShowDialog(Handler h, final int padding, final Bitmap bckg, final String title, final BaseActivity context, final DialogBus bus){

		h.post(new Runnable() {
			@Override
			public void run() {
				CustomProgressDialog dialog = newInstance(title, bckg);
				if(padding>0)
					dialog.setPaddingParam(padding);
				// bus receives the instance before it is added, so the caller holds it before it is
				// attached. bus is called without a null check and must not be null.
				bus.onShow(dialog);
				// Back press can close the dialog as well as any dismissal made through the
				// instance handed to bus.
				dialog.setCancelable(true);
				// The screen may have been left or destroyed while the blur ran: a destroyed one
				// shows nothing, and a stopped one shows the dialog when it comes back.
				if(!context.isDestroyed())
					context.getSupportFragmentManager().beginTransaction().add(dialog, CustomProgressDialog.class.getSimpleName()).commitAllowingStateLoss();
			}
		});
	}
	
	private static CustomProgressDialog newInstance(final String title, final Bitmap sourceBckg) {
		final CustomProgressDialog dialog = new CustomProgressDialog();
		dialog.setBackground(sourceBckg);
		dialog.setTitle(title);
		return dialog;
	}

	private void initUI() {
		title = (TextView)returnView.findViewById(R.id.dialog_title);
		title.setText(titleStr);
		
		background = (ImageView)returnView.findViewById(R.id.dialog_backg);
		background.setImageBitmap(backgroundBmp);
		
		if(rp!=null)
			background.setLayoutParams(rp);
		
	}
	
	// Shifts the background up by the given offset
	private void setPaddingParam(int padding){
		rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// For example, padding 48 gives a top margin of -48. That shifts the image up 48 px and
		// widens it 2 px on each side.
		rp.setMargins(-2, padding*(-1), -2, 0);
	}
	
	public interface DialogBus{
		public void onShow(CustomProgressDialog dialog);
	}
}
