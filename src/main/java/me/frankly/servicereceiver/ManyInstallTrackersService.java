/*
 * Handles an install referral. The intent is passed to Mixpanel's InstallReferrerReceiver, the
 * "referrer" extra is URL-decoded and sent to the backend with the device id, and it is parsed as
 * query parameters for a "Frankly installed" event. A usable "deeplink" value is saved as the
 * referrer username.
 */
package me.frankly.servicereceiver;

import android.app.IntentService;
import android.content.Intent;

import com.mixpanel.android.mpmetrics.InstallReferrerReceiver;

import java.net.URLDecoder;

import me.frankly.config.FranklyApi;
import me.frankly.util.Analytics;
import me.frankly.util.AppPreferences;
import me.frankly.util.UrlUtils;

import org.json.JSONObject;

public class ManyInstallTrackersService extends IntentService {

    private static String TAG = ManyInstallTrackersService.class.getSimpleName();


    public ManyInstallTrackersService() {
        super(ManyInstallTrackersService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        new InstallReferrerReceiver().onReceive(this, intent);
        String referrer = null;
        // The referrer stays null when there are no extras. If decoding throws, the raw value is
        // kept.
        if( intent.getExtras() != null ) {
            referrer = intent.getExtras().getString("referrer");
            try {
                referrer = URLDecoder.decode(referrer, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        FranklyApi.sendInstallReferral(this, FranklyApi.getDeviceInfo(this).getDevice_id(), referrer);
        JSONObject data = UrlUtils.parseQueryParams(referrer);
        Analytics.sendToMixpanel(this, "Frankly installed", data);
        // optString gives an empty string for a missing key. Blank values and the literal
        // "undefined" are not saved.
        String username = data.optString("deeplink");
        if( username != null && username.trim().length() != 0 && !"undefined".equals(username) )
            AppPreferences.saveReferrerUsername(username);
    }
}
