/*
 * Application object that builds the shared managers once in onCreate and hands them out through
 * getters to the rest of the app. It also configures the global ImageLoader, keeps a PaymentModel
 * that callers set and read, reads the device id from the telephony service, and stores a discount
 * flag in a private preferences file. The preferences are opened first in onCreate, so setDiscount
 * and getDiscount work only after onCreate has run.
 */
package ua.renlalix.suncitynew;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import ua.renlalix.suncitynew.core.ActivityMediator;
import ua.renlalix.suncitynew.core.AppManager;
import ua.renlalix.suncitynew.core.BasketManager;
import ua.renlalix.suncitynew.dbm.DBHelper;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.PaymentModel;

public class App extends Application {

    private ActivityMediator activityMediator;
    private AppManager appManager;
    private BasketManager basketManager;
    private PaymentModel paymentModel;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        sharedPreferences = getApplicationContext().getSharedPreferences("discount",MODE_PRIVATE);
        prepareImageLoader();
        appManager = new AppManager();
        DBHelper dbHelper = new DBHelper(this);
        // The database helper is attached to AppManager during application start, before any
        // activity is created and can ask the manager for data.
        appManager.setDbHelper(dbHelper);
        activityMediator = new ActivityMediator(this);
        basketManager = new BasketManager();
    }

    public ActivityMediator getActivityMediator() {
        return activityMediator;
    }

    public AppManager getAppManager() {
        return appManager;
    }

    public BasketManager getBasketManager() {
        return basketManager;
    }


    /**
     * Builds two configurations and starts the ImageLoader singleton with one of them. The
     * disc-cache variant uses four threads, a weak memory cache and an unlimited disc cache in a
     * folder on external storage. The fallback uses two threads and caches in memory only.
     */
    public void prepareImageLoader() {
        ImageLoader imageLoader = ImageLoader.getInstance();

        File cacheDir = new File(Environment.getExternalStorageDirectory() + "/SunCity_cache/");

        if (!cacheDir.exists()){
            cacheDir.mkdirs();
        }

        ImageLoaderConfiguration discCacheConfig = new ImageLoaderConfiguration.Builder(this).
                threadPoolSize(4).
                threadPriority(Thread.NORM_PRIORITY + 2).
                denyCacheImageMultipleSizesInMemory().
                memoryCache(new WeakMemoryCache()).
                discCache(new UnlimitedDiscCache(cacheDir)).
                discCacheFileNameGenerator(new HashCodeFileNameGenerator()).
                defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build()).
                build();

        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(2)
                .threadPriority(Thread.NORM_PRIORITY + 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder().cacheInMemory().build())
                .build();
        // FROYO (API 8) gets the memory-only configuration. Every other SDK level gets the
        // disc-cache configuration, so the external cache folder is used on any API other than 8.
        imageLoader.init(Build.VERSION.SDK_INT != Build.VERSION_CODES.FROYO?discCacheConfig:configuration);
    }

    public void setPaymentModel(PaymentModel paymentModel) {
        this.paymentModel = paymentModel;
    }

    public PaymentModel getPaymentModel() {
        return paymentModel;
    }

    public String getImei(){
        // The telephony service is queried on every call. The device id is not cached here.
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    public void setDiscount(boolean isDiscountSelected) {
        SharedPreferences.Editor ed = sharedPreferences.edit();
        ed.putBoolean("isDiscount", isDiscountSelected);
        // commit writes synchronously, so a getDiscount call made right after this sees the new
        // value.
        ed.commit();
    }

    public boolean getDiscount(){
        // When the flag has never been stored, this returns true, so the discount counts as
        // selected on first run.
        return sharedPreferences.getBoolean("isDiscount", true);
    }
}
