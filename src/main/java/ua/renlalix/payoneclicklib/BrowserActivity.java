/*
 * Shows a payment or card verification page in a WebView and reports its outcome to the launching
 * app by broadcast. The page URL and the broadcast action come from intent extras "url" and
 * "broad_cast_action". When the page navigates to a URL with scheme paypb, the status is read from
 * the host part and a broadcast with status success, error (plus a description) or failed is sent,
 * after which the activity finishes.
 */
package ua.renlalix.payoneclicklib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserActivity extends Activity {
	private String mBroadCastAction;
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mWebView= new WebView(this);
		setContentView(mWebView);
		
		mBroadCastAction=getIntent().getStringExtra("broad_cast_action");
		
		mWebView.loadUrl(getIntent().getStringExtra("url"));
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				Uri uri=Uri.parse(url);
				if(uri.getScheme().equals("paypb")){
					String statusName="status=";
					// The status runs from just after "status=" to the first "&" in the host, so
					// an "&" must follow it; for a host "status=success&x=1" this yields
					// "success".
					String status = uri.getHost().substring(uri.getHost().indexOf(statusName)+statusName.length(), uri.getHost().indexOf("&"));
					
					if(status.equals("success")) {
						Intent successIntent=new Intent(mBroadCastAction);
						// Restricting the broadcast to this app's package keeps it from reaching
						// receivers in other apps.
						successIntent.setPackage(getPackageName());
						successIntent.putExtra("status","success");
						sendBroadcast(successIntent);
					}else if(status.equals("error")) {
						String description="&description=";
						
						String error="";
						try{
							// The description ends at "&trans"; for
							// "status=error&description=bad&trans_id=1" this yields "bad". When
							// "&trans" is absent, indexOf returns -1 and substring throws, so the
							// fallback ends it at "&error" instead.
							error=uri.getHost().substring(uri.getHost().indexOf(description)+description.length(), uri.getHost().indexOf("&trans"));
						}catch(Exception e){
							error=uri.getHost().substring(uri.getHost().indexOf(description)+description.length(), uri.getHost().indexOf("&error"));
						}
						Intent errorIntent=new Intent(mBroadCastAction);
						errorIntent.setPackage(getPackageName());
						errorIntent.putExtra("status","error");
						errorIntent.putExtra("error",error);
						sendBroadcast(errorIntent);
					}else{
						Intent failedIntent=new Intent(mBroadCastAction);
						failedIntent.setPackage(getPackageName());
						failedIntent.putExtra("status","failed");
						sendBroadcast(failedIntent);
					}
					finish();
				}
				// Returning false leaves every URL, including paypb ones, to be loaded by the
				// WebView itself.
				return false;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The indeterminate progress indicator shows while a page loads and is hidden in
				// onPageFinished.
				BrowserActivity.this.setProgressBarIndeterminateVisibility(true);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				BrowserActivity.this.setProgressBarIndeterminateVisibility(false);
				BrowserActivity.this.setTitle(mWebView.getTitle());
			}
		});
	}
}
