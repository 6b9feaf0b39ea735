/*
 * Finds the installed activities that can handle an intent and opens URLs through a system
 * chooser. findPackageIntent pins an intent to the first handler whose lowercased package name
 * contains a given string. buildLabeledIntents makes one LabeledIntent for each handler outside a
 * given package. openWithChooser calls buildLabeledIntents with the app's own package name, so the
 * chooser lists only other apps.
 */
package me.frankly.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.frankly.R;

public class IntentUtils {

    /**
     * Changes and returns the intent passed in, or returns null when no handler matches. Only the
     * candidate package name is lowercased, so the search string should be lowercase: "whatsapp"
     * matches "com.whatsapp", but "WhatsApp" matches nothing.
     */
    public static Intent findPackageIntent(Activity context, Intent intent, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
        for (int i = 0; i < apps.size(); i++) {
            ResolveInfo info = apps.get(i);
            if (info.activityInfo.packageName.toLowerCase(Locale.ENGLISH).contains(packageName)) {
                intent.setPackage(info.activityInfo.packageName);
                return intent;
            }
        }
        return null;
    }

    public static ArrayList<LabeledIntent> buildLabeledIntents(Activity context, Intent baseIntent, String packageName) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(baseIntent, 0);
        ArrayList<LabeledIntent> intents = new ArrayList<>();
        for (ResolveInfo activity : activities) {
            String pkgName = activity.activityInfo.packageName;
            if (!pkgName.equals(packageName)) {
                Intent intent = new Intent();
                // Copies the base intent's action, data and other fields into the new empty intent
                // before it is bound to this one handler's component.
                intent.fillIn(baseIntent, 0);
                intent.setComponent(new ComponentName(pkgName, activity.activityInfo.name));
                LabeledIntent e = new LabeledIntent(intent, pkgName, activity.labelRes, activity.icon);
                intents.add(e);
            }
        }
        return intents;
    }

    public static void openWithChooser(Activity activity, String url) {
        // A null, empty or whitespace-only URL shows an error toast instead of opening anything.
        if (url == null || url.trim().length() == 0) {
            Toast.makeText(activity, activity.getString(R.string.error_api_failure), Toast.LENGTH_SHORT).show();
        } else {
            Intent barcodeScannerIntent = new Intent(Intent.ACTION_VIEW);
            barcodeScannerIntent.setData(Uri.parse(url.trim()));
            ArrayList<LabeledIntent> labeledIntents = IntentUtils.buildLabeledIntents(activity,
                    barcodeScannerIntent, activity.getPackageName());
            if (labeledIntents.size() > 0) {
                // The first labeled intent becomes the chooser target and the rest go in as
                // initial intents, so each handler appears exactly once. Three handlers give one
                // target plus two extras. With none, the "application not found" toast shows.
                Intent chooser = Intent.createChooser(labeledIntents.remove(0), "Open with");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, labeledIntents.toArray(new Parcelable[0]));
                activity.startActivity(chooser);
            } else {
                Toast.makeText(activity, activity.getString(R.string.error_application_not_found), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
