/*
 * Application entry point. onCreate installs the crash handler, deletes the Audios folder and
 * registers for activity lifecycle callbacks. It then initializes the API layer, configuration,
 * fonts, several SDKs, the image loader and the analytics tracker, in that order. As lifecycle
 * listener it keeps a static foreground flag and times pauses. Returning after more than five
 * minutes resets the session and logs an app-launch event.
 */
package me.frankly.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import me.frankly.R;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.AppHelper;
import me.frankly.util.Analytics;
import me.frankly.util.FileUtils;
import me.frankly.util.FontReplacer;
import me.frankly.util.ShareUtils;
import me.frankly.view.activity.LaunchReason;
import me.frankly.view.activity.SplashActivity;

public class FranklyApplication extends Application implements Application.ActivityLifecycleCallbacks {
    static final String TAG = FranklyApplication.class.getSimpleName();
    /**
     * A default that AppConfigManager.init overwrites with the installed package's version code.
     */
    public static int versionCode = 44;

    private static com.google.android.gms.analytics.w tracker;
    /**
     * Time of the last pause in milliseconds, or 0 once a resume has consumed it.
     */
    private long lastPausedTime;

    public static boolean isForeground, isRunning, isDebugBuild;
    public final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = new CrashHandler(this);

    @Override
    public void onCreate() {
        super.onCreate();
        // Installed first, so failures in the setup that follows also reach the crash handler.
        Thread.setDefaultUncaughtExceptionHandler(uncaughtExceptionHandler);
        createAudioDirectory();
        registerActivityLifecycleCallbacks(this);
        // Runs before AppConfigManager.init, whose upgrade path queries FranklyApi.
        FranklyApi.init(getApplicationContext());
        AppConfigManager.init(this);
        FontReplacer.replaceFont(getApplicationContext(), "SERIF", "bariol.ttf");
        com.facebook.v.a(this);
        com.facebook.a.a_2.a(this, getString(R.string.facebook_app_id));
        CrashReporter.initialize(this);
        ShareUtils.initShortcutIcons();
        initImageLoader();
        initAnalytics();
    }

    /**
     * Sets global image defaults: memory and disk caching, power-of-two downsampling, and RGB_565
     * bitmaps at 2 bytes per pixel instead of 4. The newest queued request runs first (LIFO), and
     * each image is kept in memory at one size only.
     */
    private void initImageLoader() {
        final com.nostra13.universalimageloader.core.DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        final com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(getBaseContext())
                .tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO)
                .denyCacheImageMultipleSizesInMemory()
                .defaultDisplayImageOptions(options)
                .writeDebugLogs().build();
        ImageLoader.getInstance().init(config);
    }

    private void initAnalytics() {
        tracker = com.google.android.gms.analytics.l.a((Context) FranklyApplication.this)
                .a(R.xml.app_tracker);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate, so classes in secondary dex files can load
        // during startup.
        android.support.multidex.MultiDex.install(base);
    }

    public static com.google.android.gms.analytics.w getTracker() {
        return tracker;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isForeground = true;
        // Only resumes of activities other than the splash, and only after a recorded pause, are
        // timed. Zeroing lastPausedTime makes each pause count once.
        if (!(activity instanceof SplashActivity) && lastPausedTime != 0) {
            final long nowTimestamp = System.currentTimeMillis();
            final long delta = nowTimestamp - lastPausedTime;
            lastPausedTime = 0;
            // The threshold is 5 * 60 * 1000 = 300000 ms. Example: a 360000 ms gap resets the
            // session and logs the gap formatted in hours.
            if (delta > 5 * 60 * 1000) {
                AppConfigManager.resetSession(this);
                final EventProperties properties = new EventProperties();
                properties.entity_type = LaunchReason.resuming_from_bg.toString();
                properties.timelapse = AppHelper.formatScaledCount(delta, DateUtils.HOUR_IN_MILLIS, "h");
                Analytics.sendEvent(this, "App launched", properties);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Set false on every pause and true on the next resume, so it is briefly false while
        // switching between activities.
        isForeground = false;
        lastPausedTime = System.currentTimeMillis();
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Recursively deletes the Audios folder under the app directory at each start, removing audio
     * files left from a previous run.
     */
    private void createAudioDirectory() {
        final String pathDir = FileUtils.getFranklyDir(this, false).getAbsolutePath() + File.separator + "Audios" + File.separator;
        FileUtils.deleteRecursively(pathDir);
    }
}
