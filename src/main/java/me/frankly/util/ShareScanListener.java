/*
 * Runs once a media scan of a video file ends, then sends the file through a SEND intent that
 * carries the scanned Uri, the share text and the app name as subject. With no target package, or
 * with the sentinel that prefers com.facebook.orca, it opens a chooser over sorted handlers.
 * Otherwise it sends straight to the target package.
 */
package me.frankly.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.config.FranklyApi;

final class ShareScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final Activity activity;
    final String text, targetPackage;

    ShareScanListener(Activity activity, String text, String targetPackage) {
        this.activity = activity;
        this.text = text;
        this.targetPackage = targetPackage;
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The sentinel is not an app; it only asks sortIntentsByPriority to put com.facebook.orca
        // first, and null applies no preference.
        if (targetPackage == null || targetPackage.equals("dummy_pkg_to_prioritize_fb_messenger")) {
            ArrayList<LabeledIntent> intents = IntentUtils.buildLabeledIntents(activity, intent, activity.getApplication().getPackageName());
            if (intents.size() > 0) {
                intents = ShareUtils.sortIntentsByPriority(intents, "dummy_pkg_to_prioritize_fb_messenger".equals(targetPackage) ? "com.facebook.orca" : null);
                Intent home = intents.remove(intents.size() - 1); // must pick something as parent intent
                Intent chooser = Intent.createChooser(home, "Share with");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
                activity.startActivity(chooser);
            } else {
                FranklyApi.showError(activity, R.string.error_application_not_found);
            }
        } else {
            // Only com.facebook.orca gets the protocol, app id and metadata extras.
            if (targetPackage.equals("com.facebook.orca")) {
                intent.putExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 20150314);
                intent.putExtra("com.facebook.orca.extra.APPLICATION_ID", activity.getString(R.string.facebook_app_id));
                intent.putExtra("com.facebook.orca.extra.METADATA", "http://share.example/share_fbmessenger");
            }

            intent = IntentUtils.findPackageIntent(activity, intent, targetPackage);
            // When no intent is found for the package, nothing is started and no error is shown;
            // com.facebook.orca is started for a result with request code 1, and any other package
            // is started plainly.
            if (intent != null) {
                if (targetPackage.equals("com.facebook.orca"))
                    activity.startActivityForResult(intent, 1);
                else
                    activity.startActivity(intent);
            }
        }
    }
}
