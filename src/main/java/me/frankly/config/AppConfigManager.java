/*
 * Holds the app configuration model, read from a private JSON file and cached in a static field,
 * plus flags derived from it at startup. init records the installed version code in preferences.
 * When that code has risen since the last stored one, init deletes the private config so the next
 * read falls back to the bundled asset. getAppConfig tries the cache, then the private file, then
 * the asset, and writes the asset copy back as the private file.
 */
package me.frankly.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.VolleyLog;
import com.google.android.a.h.ae;

import me.frankly.R;
import me.frankly.model.newmodel.AppConfigModel;
import me.frankly.servicereceiver.GcmDetailsUpdateService;
import me.frankly.util.AppPreferences;
import me.frankly.util.Analytics;
import me.frankly.util.AudioFocusHelper;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;
import me.frankly.util.NetworkUtil;

public class AppConfigManager {
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    private static AppConfigModel cachedConfig;

    private static final String TAG = AppConfigManager.class.getSimpleName();

    public static boolean useMixpanel;
    public static String appName;

    static {
        // Runs once at class load and switches off Volley and image-loader debug logging.
        VolleyLog.DEBUG = false;
        com.nostra13.universalimageloader.utils.L.writeLogs(false);
    }

    public static void init(final Context context) {
        Log.d(TAG, "BuildConfig.DEBUG: false");
        try {
            // The installed version code replaces the static default. If the package lookup fails,
            // the previous value stays.
            FranklyApplication.versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        prefs = context.getSharedPreferences("AppConfigPrefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        // A stored 0 means no earlier launch was recorded, so upgrade handling is skipped. A lower
        // installed version leaves the stored value as it is.
        final int versionApr = prefs.getInt("AppVersion", 0);
        if (versionApr < FranklyApplication.versionCode) {
            if (versionApr != 0)
                onAppVersionChanged(context, versionApr, FranklyApplication.versionCode);
            prefsEditor.putInt("AppVersion", FranklyApplication.versionCode);
            prefsEditor.apply();
        }

        // Reading the config here also fills the cache.
        useMixpanel = getAppConfig(context).use_mixpanel;
        appName = ae.a(context, context.getString(R.string.app_name));
    }

    /**
     * On upgrade it drops the stored config and reloads it from the asset. It refreshes the
     * analytics profile if a user is signed in, and restarts the GCM details update with refresh.
     */
    private static void onAppVersionChanged(Context context, int previousAppVersion, int newAppVersion) {
        FileUtils.deleteAppPrivateFile(context, "json_app_config");
        clearCachedConfig(context);
        if (FranklyApi.hasAccessToken())
            Analytics.setUserProfile(context);
        GcmDetailsUpdateService.startWithRefresh(context, true);
    }

    /**
     * Clears the cache and reloads it immediately, so a freshly written private file takes effect.
     */
    public static void clearCachedConfig(Context context) {
        cachedConfig = null;
        getAppConfig(context);
    }

    /**
     * A non-null cached model is returned as is. Otherwise the private file is used unless it is
     * missing, empty or only whitespace, in which case the asset is copied over it first. A null
     * parse result leaves the cache empty, so the next call reads again.
     */
    public static AppConfigModel getAppConfig(Context context) {
        if (cachedConfig != null) {
            return cachedConfig;
        }

        String json = null;

        if (FileUtils.hasAppPrivateFile(context, "json_app_config"))
            json = FileUtils.readAppPrivateFile(context, "json_app_config");

        // fall back to the bundled config and store it as the private copy
        if (json == null || json.trim().length() == 0) {
            json = FileUtils.readAssetFile(context, "json_app_config");
            FileUtils.writeAppPrivateFile(context, "json_app_config", json);
        }

        cachedConfig = JsonUtils.fromJson(json, AppConfigModel.class);

        return cachedConfig;
    }

    /**
     * Starts a new session: it zeroes the volume warning count and, when the network is up, stores
     * a fresh connection speed measurement.
     */
    public static void resetSession(Context context) {
        AudioFocusHelper.volumeWarningCount = 0;
        if (FranklyApi.isNetworkConnected(context))
            AppPreferences.setNetworkBandwidth(NetworkUtil.getConnectionSpeed(context));
    }
}
