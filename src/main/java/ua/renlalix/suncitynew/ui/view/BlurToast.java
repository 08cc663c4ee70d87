/*
 * Builds a full-screen toast that shows a blurred bitmap with a message over it. showToast blurs
 * the caller's bitmap in place on a new thread; on older SDKs that thread also measures a status
 * bar icon to get a top offset. It then posts to the main looper, where the toast is built and
 * shown. fastBlur and getHeightOffset can also be called on their own.
 */
package ua.renlalix.suncitynew.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;

public class BlurToast extends Toast {

    /**
     * Gravity.FILL stretches the toast over the screen. When topPadding is positive, the image
     * gets a negative top margin of that size and small negative side margins, which shifts it up
     * by that many pixels; zero or -1 keeps the layout's own parameters.
     */
    public BlurToast(Context context, Bitmap bmp, String msg, int topPadding) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.toast_lauout, null, false);
        setGravity(Gravity.FILL, 0, 0);
        setDuration(LENGTH_SHORT);
        ImageView img = ((ImageView)v.findViewById(R.id.toast_img));
        TextView textView = ((TextView)v.findViewById(R.id.toast_text));

        textView.setText(msg);
        img.setImageBitmap(bmp);

        if(topPadding > 0){
            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            rp.setMargins(-2, topPadding * -1, -2,0 );
            img.setLayoutParams(rp);
        }
        setView(v);
    }

    /**
     * Blurs bmp in place and makes no copy. A null bitmap is ignored, and any exception, such as
     * setPixels on an immutable bitmap, is printed and leaves the pixels unchanged.
     */
    public static void fastBlur(Bitmap bmp){
        if(bmp == null)return;

        int currentAndroidSdkVersion = Build.VERSION.SDK_INT;
        try{
            // The radius sets the passes. r runs 5, 2, 1, or 3, 1 on SDKs before
            // ICE_CREAM_SANDWICH_MR1, because integer halving of 1 gives 0 and ends the loop.
            int radius = 5;
            if(currentAndroidSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                radius = 3;
            }
            int bmpWidth = bmp.getWidth();
            int bmpHeight = bmp.getHeight();
            int[] rgb = new int[bmpWidth * bmpHeight];
            bmp.getPixels(rgb, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);

            /* Each pass replaces a pixel by the mean of its 8 neighbours at distance r, halving r down to 1 */
            for (int r = radius; r >= 1; r /= 2) {
                // Pixels within r of any edge are skipped in that pass, so an image whose width or
                // height is at most 2r is left as is by it. Writes go into the same array, so
                // neighbours above and to the left already hold this pass's values.
                for (int y = r; y < bmpHeight - r; y++) {
                    for (int x = r; x < bmpWidth - r; x++) {
                        int topLeft = rgb[(y - r) * bmpWidth + x - r];
                        int topRight = rgb[(y - r) * bmpWidth + x + r];
                        int topCenter = rgb[(y - r) * bmpWidth + x];
                        int bottomLeft = rgb[(y + r) * bmpWidth + x - r];
                        int bottomRight = rgb[(y + r) * bmpWidth + x + r];
                        int bottomCenter = rgb[(y + r) * bmpWidth + x];
                        int centerLeft = rgb[y * bmpWidth + x - r];
                        int centerRight = rgb[y * bmpWidth + x + r];

                        // Each channel is masked in its own position, summed over the eight
                        // neighbours and shifted right by 3 to divide by 8; even for red the
                        // largest sum, 8 × 0xFF0000, still fits in an int. Example: four blue
                        // bytes of 10 and four of 30 give 160 >> 3 = 20.
                        int blue = ((topLeft & 0xFF) + (topRight & 0xFF) + (topCenter & 0xFF) + (bottomLeft & 0xFF)
                                + (bottomRight & 0xFF) + (bottomCenter & 0xFF) + (centerLeft & 0xFF)
                                + (centerRight & 0xFF)) >> 3;
                        int green = ((topLeft & 0xFF00) + (topRight & 0xFF00) + (topCenter & 0xFF00) + (bottomLeft & 0xFF00)
                                + (bottomRight & 0xFF00) + (bottomCenter & 0xFF00) + (centerLeft & 0xFF00)
                                + (centerRight & 0xFF00)) >> 3;
                        int red = ((topLeft & 0xFF0000) + (topRight & 0xFF0000) + (topCenter & 0xFF0000) + (bottomLeft & 0xFF0000)
                                + (bottomRight & 0xFF0000) + (bottomCenter & 0xFF0000) + (centerLeft & 0xFF0000)
                                + (centerRight & 0xFF0000)) >> 3;

                        // Masking drops the bits that spilled below each channel after the shift,
                        // and alpha is forced to fully opaque.
                        rgb[y * bmpWidth + x] = 0xFF000000 | (blue & 0xFF) | (green & 0xFF00) | (red & 0xFF0000);
                    }
                }
            }
            bmp.setPixels(rgb, 0, bmpWidth, 0, 0, bmpWidth, bmpHeight);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the intrinsic height in pixels of the first listed system drawable that loads and
     * reports one, or -1 when none does.
     */
    public static int getHeightOffset(Context context){
        final int[] notificationBarResources = {
                android.R.drawable.stat_sys_phone_call,          // 0
                android.R.drawable.stat_notify_call_mute,        // 1
                android.R.drawable.stat_notify_sdcard,           // 2
                android.R.drawable.stat_notify_sync,             // 3
                android.R.drawable.stat_notify_missed_call,      // 4
                android.R.drawable.stat_sys_headset,             // 5
                android.R.drawable.stat_sys_warning,             // 6
        };

        int mOffset = -1;
        Drawable  statusBarIcon = null;
        for(int i = 0; i < notificationBarResources.length; i++){
            try {
                statusBarIcon = context.getResources().getDrawable(notificationBarResources[i]);
                mOffset = statusBarIcon.getIntrinsicHeight();
                // getIntrinsicHeight gives -1 for a drawable without an intrinsic size, so the
                // loop then tries the next resource.
                if(mOffset != -1) break;
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        return mOffset;
    }

    public static void showToast(final BaseActivity context, final Bitmap sourceBmp, final String msg){
        // Created on the calling thread but bound to the main looper, so the posted work runs on
        // the UI thread.
        final Handler mHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The heavy pixel work stays off the UI thread; the bitmap is changed in place
                // while this thread runs.
                fastBlur(sourceBmp);
                // -1 leaves the image where it is; only older SDKs compute a status bar offset.
                int heightOfPadding = -1;
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
                    heightOfPadding = getHeightOffset(context);
                }
                showToast(mHandler, context, msg, sourceBmp, heightOfPadding);
            }
        }).start();
    }

    /**
     * The toast and its views are created inside the posted runnable, so they are built on the
     * main thread.
     */
    private static void showToast(final Handler handler, final Context context, final String msg, final Bitmap sourceBmp, final int topPadding){
        handler.post(new Runnable() {
            @Override
            public void run() {
                BlurToast toast = new BlurToast(context, sourceBmp, msg, topPadding);
                toast.show();
            }
        });
    }
}
