/*
 * Restarts pending uploads when a network change broadcast arrives and the device is connected,
 * and turns its own manifest component on or off. A stored profile edit takes priority: when one
 * exists, only the profile service starts; otherwise the single answer service starts with no
 * item.
 */
package me.frankly.servicereceiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.PendingAnswersContainer;
import me.frankly.util.AppPreferences;

/**
 * Receiver that restarts the pending uploads when network state changes
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Tag
     */
    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens when no network is reported.
        if (FranklyApi.isNetworkConnected(context)) {
            if (AppPreferences.hasEditProfileObject()) {
                ProfileUploadingService.startUpload(context, AppPreferences.getEditProfileObject());
            } else {
                SingleAnswerUploadService.start(context, null);
            }
        }
    }




    /**
     * Enable/disable receiver
     *
     * @param enabled enable or disable
     */
    public static void setReceiverEnabled(Context context, boolean enabled) {
        // keep the receiver enabled while the other kind of upload is still pending
        if (!enabled) {
            // The caller's class decides which kind of pending work keeps a disable request from
            // taking effect.
            if (context instanceof SingleAnswerUploadService) {
                if (AppPreferences.hasEditProfileObject()) {
                    return;
                }
            } else if (context instanceof ProfileUploadingService) {
                // A null container, null list or empty list all count as nothing pending.
                PendingAnswersContainer pendingAnswers = AppPreferences.getPendingAnswers();
                if (pendingAnswers != null && pendingAnswers.getPendingUploads() != null
                        && !pendingAnswers.getPendingUploads().isEmpty()) {
                    return;
                }
            }
        }
        PackageManager pm = context.getPackageManager();
        int componentState = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // DONT_KILL_APP keeps the app process running when the component state changes; the
        // setting stays until changed again.
        int flags = PackageManager.DONT_KILL_APP;
        pm.setComponentEnabledSetting(new ComponentName(context.getPackageName(), NetworkChangeReceiver.class.getCanonicalName()), componentState, flags);
    }
}
