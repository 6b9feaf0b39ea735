/*
 * Reacts to a finished system download. It asks DownloadManager for the download's status and, on
 * success, offers sharing twice: as an indefinite snackbar on the anchor view, and as a local
 * notification that carries the file's local URI. The container stored for that download id is
 * read from AppPreferences and handed to both the ShareClickListener and the notification. The
 * snackbar is kept in a field so that dismissSnackbar can close it later.
 */
package me.frankly.servicereceiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;

import me.frankly.R;
import me.frankly.model.newmodel.NotificationModel;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppPreferences;
import me.frankly.util.NotificationHelper;
import me.frankly.view.activity.BaseActivity;

public class DownloadCompleteReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every instance; ShareClickListener sets it to true on a share
     * tap, and nothing in this class reads or clears it.
     */
    public static boolean shareClicked;
    BaseActivity activity;
    private View anchorView;
    private Snackbar snackbar;

    public DownloadCompleteReceiver(BaseActivity activity, View anchorView) {
        this.activity = activity;
        this.anchorView = anchorView;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields 0, which is then used both as the query id and as the preferences
        // key.
        long downloadI = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // Stored containers are keyed by the id as text, so download 42 is looked up under
            // "42".
            DiscoverableObjectsContainer container = AppPreferences.getDownload("" + downloadI);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadI);
            Cursor cursor = downloadManager.query(query);
            // An empty cursor means DownloadManager knows no such id, and nothing is shown.
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or replaced,
                    // which is why it is kept in a field.
                    snackbar = Snackbar.make(anchorView, activity.getString(R.string.snackbar_share), Snackbar.LENGTH_INDEFINITE)
                            .setAction(activity.getString(R.string.share_caps), new ShareClickListener(this, container));
                    snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.sign_up_green));
                    snackbar.show();
                    NotificationModel notif = new NotificationModel();
                    notif.setNotification_type("local-share-video");
                    notif.setHeading("FRANKLY ME");
                    notif.setText("Tap to share your video");
                    notif.setLocal_url(uriString);
                    notif.setContainer(container);
                    notif.setGroup_id(container.getId());
                    NotificationHelper.showNotification(activity, notif);
                }
            }
            cursor.close();
        }
    }

    /**
     * Does nothing when no snackbar has been created yet or it is already off screen.
     */
    public void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }
}
