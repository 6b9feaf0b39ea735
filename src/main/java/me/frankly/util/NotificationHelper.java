/*
 * Builds and posts a system notification from a NotificationModel. showNotification sets the
 * title, text, icons and auto-cancel, and adds a square large icon that it downloads. It
 * serializes the model to JSON and puts it into a tap intent that opens SplashActivity and a
 * dismiss intent broadcast to CommonReceiver. It then picks an expanded style from the view type,
 * and for recognised notification types it adds a Later button handled by BackgroundService and a
 * second button that opens the activity. The notification id is the hash of the group id, so a
 * later model with the same group replaces the earlier notification. Image downloads run
 * synchronously and block the calling thread.
 */
package me.frankly.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import java.io.InputStream;
import java.net.URL;

import me.frankly.R;
import me.frankly.model.newmodel.NotificationModel;
import me.frankly.servicereceiver.BackgroundService;
import me.frankly.servicereceiver.CommonReceiver;
import me.frankly.view.activity.SplashActivity;

public class NotificationHelper {

    public static void showNotification(Context context, NotificationModel model) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // A blank heading falls back to the app name, but only for the collapsed title; the
        // expanded styles below use the heading exactly as given.
        if (AppHelper.isBlank(model.getHeading())) {
            builder.setContentTitle((CharSequence) context.getString(R.string.app_name));
        } else {
            builder.setContentTitle((CharSequence) model.getHeading());
        }

        builder.setContentText(model.getText());

        builder.setColor(context.getResources().getColor(R.color.bg_notification_icon));
        builder.setSmallIcon(R.drawable.ic_notification);

        builder.setAutoCancel(true);

        builder.setCategory("social");

        setLargeIcon(context, builder, model);

        // The model is serialized once, and the same JSON goes into the tap, dismiss and action
        // intents so that each receiver can rebuild it.
        String json_notification = JsonUtils.toJson(model);
        // Example: two models whose group ids are equal strings get the same hashCode and
        // therefore the same id. Every model with a null group id gets 0, so those notifications
        // all share one slot and replace one another.
        int notification_id = model.getGroup_id() != null ? model.getGroup_id().hashCode() : 0;

        Intent click_intent = new Intent(context, SplashActivity.class);
        click_intent.setAction("me.frankly.action.NOTIFICATION_CLICKED");
        click_intent.putExtra("json_notification", json_notification);

        // Using the notification id as the request code keeps pending intents for different groups
        // apart. For the same group, FLAG_UPDATE_CURRENT overwrites the extras of the existing
        // pending intent with this model's JSON.
        PendingIntent click_pending_intent = PendingIntent.getActivity(context, notification_id, click_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(click_pending_intent);

        Intent clear_intent = new Intent(context, CommonReceiver.class);
        clear_intent.setAction("me.frankly.action.NOTIFICATION_CLEARED");
        clear_intent.putExtra("json_notification", json_notification);

        // The delete intent fires when the user dismisses the notification, not when they tap it.
        PendingIntent clear_pending_intent = PendingIntent.getBroadcast(context, notification_id, clear_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(clear_pending_intent);

        // View type 1 uses big text. Type 2 uses a big picture, falling back to big text when the
        // image URL is blank or the download or decode fails. Type 3 uses an inbox list. Any other
        // value keeps the plain collapsed layout.
        if (model.getView_type() == 1) {
            setBigTextStyle(builder, model);
        } else if (model.getView_type() == 2) {
            Bitmap bitmap = null;
            if (!AppHelper.isBlank(model.getImage_url())) {
                bitmap = downloadBitmap(model.getImage_url());
            }

            if (bitmap == null) {
                setBigTextStyle(builder, model);
            } else {
                setBigPictureStyle(builder, model, bitmap);
            }
        } else if (model.getView_type() == 3) {
            setInboxStyle(builder, model);
        }

        String notification_type = model.getNotification_type();
        // Buttons are added only for view types 1 and 2 with a non-blank type string; a type
        // string not matched below gets no buttons.
        if (!AppHelper.isBlank(notification_type) && (model.getView_type() == 2
                || model.getView_type() == 1)) {
            // PendingIntent equality ignores extras, so this intent has the same component, action
            // and request code as the tap intent. With FLAG_UPDATE_CURRENT, the tap on the
            // notification body therefore also carries notification_local_id.
            Intent pending_intent_activity = new Intent(click_intent);
            pending_intent_activity.putExtra("notification_local_id", notification_id);

            PendingIntent pending_intent_activity_PI = PendingIntent.getActivity(context, notification_id, pending_intent_activity, PendingIntent.FLAG_UPDATE_CURRENT);

            Intent pending_intent_service = new Intent(context, BackgroundService.class);
            pending_intent_service.putExtra("end_points", 161);
            pending_intent_service.putExtra("json_notification", json_notification);
            pending_intent_service.putExtra("notification_local_id", notification_id);

            PendingIntent pending_intent_service_PI = PendingIntent.getService(context, notification_id, pending_intent_service, PendingIntent.FLAG_UPDATE_CURRENT);

            // Each recognised type gets a Later button that starts BackgroundService and a second
            // button that opens the activity; only the icons and labels change from type to type.
            if (notification_type.equals("notify-on-apply")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_view, "Reply", pending_intent_activity_PI);
            } else if (notification_type.equals("post-add-self")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_view, "View Reply", pending_intent_activity_PI);
            } else if (notification_type.equals("post-add-following")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_view, "View Reply", pending_intent_activity_PI);
            } else if (notification_type.equals("question-ask-self")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_answer, "Reply", pending_intent_activity_PI);
            } else if (notification_type.equals("comment-add-self")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_view, "View", pending_intent_activity_PI);
            } else if (notification_type.equals("new-celebrity-followed")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_ask, "Ask Now", pending_intent_activity_PI);
            } else if (notification_type.equals("popular-question-self")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_share, "Share", pending_intent_activity_PI);
            } else if (notification_type.equals("user-followers-milestone")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_share, "Share", pending_intent_activity_PI);
            } else if (notification_type.equals("post-likes-milestone")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_share, "Share", pending_intent_activity_PI);
            } else if (notification_type.equals("intro-video-request")) {
                // intro-video-request uses a different Later icon from all the other types.
                builder.addAction(R.drawable.ic_notification_later, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_addintro, "Add Profile Video", pending_intent_activity_PI);
            } else if (notification_type.equals("profile-request-intro")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_play, "Watch Profile Video", pending_intent_activity_PI);
            } else if (notification_type.equals("top-celeb-periodic")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_view, "See Replies", pending_intent_activity_PI);
            } else if (notification_type.equals("open-question-all")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_answer, "Reply", pending_intent_activity_PI);
            } else if (notification_type.equals("post-promote-admin")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_view, "View Post", pending_intent_activity_PI);
            } else if (notification_type.equals("profile-prompt-admin")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_view, "View Profile", pending_intent_activity_PI);
            } else if (notification_type.equals("followed-user-user")) {
                builder.addAction(R.drawable.ic_notification_postpone, "Later", pending_intent_service_PI);
                builder.addAction(R.drawable.ic_notification_view, "View Profile", pending_intent_activity_PI);
            }
        }

        android.app.Notification not = builder.build();

        // Sound, vibration and lights are set on the built Notification, not through the builder;
        // FLAG_AUTO_CANCEL repeats setAutoCancel.
        not.defaults |= Notification.DEFAULT_SOUND;
        not.defaults |= Notification.DEFAULT_VIBRATE;
        not.flags |= Notification.FLAG_SHOW_LIGHTS;
        not.ledARGB = 0xff4183d7;
        // The LED blinks 300 ms on and 1000 ms off.
        not.ledOnMS = 300;
        not.ledOffMS = 1000;
        not.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting with an id that is already shown replaces that notification in place.
        notificationManager.notify(notification_id, not);
    }

    /**
     * Downloads the icon URL and, if the image is not square, center-crops it to a square whose
     * side is the shorter edge. It falls back to the app icon resource when the URL is blank or
     * the download or decode gives null.
     */
    private static void setLargeIcon(Context context, NotificationCompat.Builder builder, NotificationModel model) {
        Bitmap bitmap = null;

        if (!AppHelper.isBlank(model.getIcon_url())) {
            bitmap = downloadBitmap(model.getIcon_url());

        }

        if (bitmap != null) { // not in else case since bitmap may be set to null in the previous case as well
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();

            if (h != w) {
                Bitmap resized_bitmap = null;

                // Example: a 200x120 image has w greater than h and is cropped to 120x120; a
                // 120x200 image takes the else branch and is also cropped to 120x120.
                if (w > h) {
                    resized_bitmap = BitmapResizer.resize(bitmap, h, h, ScaleMode.CENTER_CROP);
                } else {
                    resized_bitmap = BitmapResizer.resize(bitmap, w, w, ScaleMode.CENTER_CROP);
                }

                // If the resizer returns null, the uncropped download is kept.
                if (resized_bitmap != null) {
                    bitmap = resized_bitmap;
                }
            }
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon);
        }

        builder.setLargeIcon(bitmap);
    }

    private static void setBigTextStyle(NotificationCompat.Builder builder, NotificationModel model) {
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(model.getHeading());
        bigTextStyle.bigText(model.getText());
        builder.setStyle(bigTextStyle);
    }

    private static void setBigPictureStyle(NotificationCompat.Builder builder, NotificationModel model, Bitmap bitmap) {
        NotificationCompat.BigPictureStyle bigTextStyle = new NotificationCompat.BigPictureStyle();
        bigTextStyle.bigPicture(bitmap);
        bigTextStyle.setBigContentTitle(model.getHeading());
        bigTextStyle.setSummaryText(model.getText());
        builder.setStyle(bigTextStyle);
    }

    private static void setInboxStyle(NotificationCompat.Builder builder, NotificationModel model) {
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(model.getHeading());

        // Each string becomes one inbox row; if getLines returns null, the loop throws
        // NullPointerException.
        for (String line : model.getLines()) {
            inboxStyle.addLine(line);
        }

        builder.setStyle(inboxStyle);
    }

    /**
     * Opens the URL on the calling thread and decodes the stream. Any Throwable, such as a
     * malformed URL or an I/O failure, is printed and results in null, and the finally block
     * closes the stream in every case. decodeStream also returns null for data it cannot decode.
     */
    private static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        InputStream is = null;

        try {
            is = new URL(url).openStream();
            bitmap = BitmapFactory.decodeStream(is);

        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            FileUtils.closeQuietly(is);
        }

        return bitmap;
    }

    public static void cancelAll(Context context) {
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    /**
     * Expects the same id that showNotification used: the hash of the group id, or 0 when the
     * group id is null.
     */
    public static void cancelNotification(Context context, int notification_id) {
        ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notification_id);
    }
}
