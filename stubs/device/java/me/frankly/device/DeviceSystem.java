/*
 * Stand-in for the phone's system parts under Robolectric, not app code: a place (the network
 * provider's last-known location), Play services handing the app its push token at the start, an
 * address book (a contacts provider), the notification shade, the home screen's widget host and
 * live-wallpaper host, and the system's broadcasts (install referrer, headset, phone state, boot,
 * connectivity).
 * Used by the device (DeviceSession), whose actions for them it answers:
 *   location <lat> <lon>   token [<text>]   notifications   tap notification <n> [button text]
 *   widget   tap widget <view id name>   wallpaper (the home screen shows it until the next action
 *   other than shot/screen)   referrer <text>   headset 0|1   call ringing|offhook|idle
 *   contact <name> <number>   boot   network off|on
 */
package me.frankly.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.service.notification.StatusBarNotification;
import android.service.wallpaper.WallpaperService;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.android.internal.view.BaseSurfaceHolder;
import com.google.android.gms.iid.InstanceIDListenerService;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import me.frankly.R;
import me.frankly.util.FranklyWallpaperService;
import me.frankly.util.FranklyWidgetProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

public final class DeviceSystem {

    private static int widgetId = -1;
    /** What the live wallpaper drew, while the home screen shows it (from `wallpaper` to the next action). */
    private static Bitmap homeScreen;
    /** The manifest's receivers (the host registers them like run-time ones). */
    private static final Set<BroadcastReceiver> declared = Collections.newSetFromMap(new IdentityHashMap<>());

    private DeviceSystem() {
    }

    /** The phone as it is when the app starts: a place, an address book, and Play services' push token. */
    static void install(Application app) throws Exception {
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            declared.add(registered.broadcastReceiver);   // the manifest's, registered by the host at the start
        }
        location(app, 12.9716, 77.5946);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        InstanceIDListenerService.deliver(app, "device-" + UUID.randomUUID());
    }

    /** Answers the line if it is one of the system's actions; false when it is none of them. */
    static boolean act(String verb, String rest) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bitmap shown = homeScreen;
        homeScreen = null;
        String[] words = rest.split("\\s+");
        switch (verb) {
            case "location":
                location(app, Double.parseDouble(words[0]), Double.parseDouble(words[1]));
                return true;
            case "token":
                InstanceIDListenerService.deliver(app, rest.isEmpty() ? "device-" + UUID.randomUUID() : rest);
                return true;
            case "notifications":
                notifications(app);
                return true;
            case "tap":
                if (words[0].equals("notification") && words.length > 1) {
                    tapNotification(app, Integer.parseInt(words[1]),
                            words.length > 2 ? rest.split("\\s+", 3)[2].replaceAll("^\"|\"$", "") : null);
                    return true;
                }
                if (words[0].equals("widget") && words.length > 1) {
                    tapWidget(app, words[1]);
                    return true;
                }
                return false;
            case "widget":
                widget(app);
                return true;
            case "wallpaper":
                homeScreen = wallpaper(app);
                System.out.println("(home screen, with the live wallpaper)");
                return true;
            case "shot":
            case "screen":
                homeScreen = shown;
                if (shown != null && verb.equals("shot")) {
                    try (FileOutputStream out = new FileOutputStream(rest)) {
                        shown.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("saved " + rest + " (" + shown.getWidth() + "x" + shown.getHeight() + ", the home screen)");
                }
                return shown != null;
            case "referrer":
                app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                        .putExtra("referrer", rest));
                return true;
            case "headset":
                headset(app, Integer.parseInt(rest));
                return true;
            case "call":
                call(app, rest);
                return true;
            case "contact": {
                String[] nameNumber = rest.split("\\s+(?=[+(\\d])", 2);   // the number starts at its first digit, + or (
                shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Data.DISPLAY_NAME, nameNumber[0].trim());
                values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, nameNumber[1].trim());
                app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
                System.out.println("(address book: \"" + values.get(ContactsContract.Data.DISPLAY_NAME) + "\" "
                        + values.get(ContactsContract.CommonDataKinds.Phone.NUMBER) + ")");
                return true;
            }
            case "boot":
                app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                return true;
            case "network":
                if (!rest.equals("on") && !rest.equals("off")) {
                    throw new IllegalArgumentException("network off|on");
                }
                network(app, rest.equals("on"));
                return true;
            default:
                return false;
        }
    }

    /** The network provider's last-known location, which the fused provider falls back on. */
    private static void location(Application app, double latitude, double longitude) {
        Location place = new Location(LocationManager.NETWORK_PROVIDER);
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        place.setAccuracy(100);
        place.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, place);
    }

    // ---- the notification shade ---------------------------------------------------------------------

    private static StatusBarNotification[] shade(Application app) {
        return ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
    }

    private static void notifications(Application app) {
        StatusBarNotification[] shade = shade(app);
        if (shade.length == 0) {
            System.out.println("(no notifications)");
        }
        for (int i = 0; i < shade.length; i++) {
            Notification n = shade[i].getNotification();
            CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);   // an inbox style's
            StringBuilder line = new StringBuilder("  " + (i + 1) + ". \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + "\" \"" + (lines != null ? String.join("\" \"", lines) : n.extras.getCharSequence(Notification.EXTRA_TEXT))
                    + "\"");
            for (Notification.Action action : n.actions == null ? new Notification.Action[0] : n.actions) {
                line.append(" [").append(action.title).append(']');
            }
            System.out.println(line);
        }
    }

    /** Sends the notification's content intent, or its button's, as the shade does; a content tap clears an auto-cancel one. */
    private static void tapNotification(Application app, int number, String button) throws Exception {
        StatusBarNotification shown = shade(app)[number - 1];
        Notification n = shown.getNotification();
        PendingIntent intent = n.contentIntent;
        if (button != null) {
            intent = null;
            for (Notification.Action action : n.actions == null ? new Notification.Action[0] : n.actions) {
                if (button.equalsIgnoreCase(String.valueOf(action.title))) {
                    intent = action.actionIntent;
                }
            }
            if (intent == null) {
                throw new IllegalArgumentException("no button " + button + " on notification " + number);
            }
        } else if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(shown.getTag(), shown.getId());
        }
        intent.send();
    }

    // ---- the home screen: widget and live wallpaper --------------------------------------------------

    /** Places the app's widget on the home screen (its provider's onUpdate runs) and prints its views. */
    private static void widget(Application app) {
        widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(FranklyWidgetProvider.class, R.layout.widget_layout);
        printWidget(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId));
    }

    private static void printWidget(View view) {
        if (view instanceof TextView || view.hasOnClickListeners()) {
            String name = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
            System.out.println("  widget: " + (view instanceof TextView ? "\"" + ((TextView) view).getText() + "\"" : "")
                    + name + (view.hasOnClickListeners() ? " (tappable)" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printWidget(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Taps a view of the widget: the launcher sends the PendingIntent the app set on it. */
    private static void tapWidget(Application app, String idName) {
        if (widgetId < 0) {
            throw new IllegalStateException("no widget on the home screen (action: widget)");
        }
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " in the widget");
        }
        view.performClick();
    }

    /**
     * Sets the app's live wallpaper as the wallpaper host does: creates the service and its engine, gives the
     * engine a display-sized surface, and makes it visible. Answers what the engine drew.
     */
    private static Bitmap wallpaper(Application app) throws Exception {
        DisplayMetrics display = app.getResources().getDisplayMetrics();
        Bitmap drawn = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        FranklyWallpaperService service = Robolectric.setupService(FranklyWallpaperService.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
        engine.onCreate(holder);
        holder.getSurfaceFrame().set(0, 0, drawn.getWidth(), drawn.getHeight());
        holder.mSurface = new DisplaySurface(drawn);
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, PixelFormat.RGBX_8888, drawn.getWidth(), drawn.getHeight());
        }
        engine.onVisibilityChanged(true);
        return drawn;
    }

    /** The display's surface under the wallpaper: what is drawn on it lands in a bitmap. */
    private static final class DisplaySurface extends Surface {
        private final Bitmap pixels;

        DisplaySurface(Bitmap pixels) {
            this.pixels = pixels;
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return new Canvas(pixels);
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    // ---- the system's broadcasts ---------------------------------------------------------------------

    /**
     * HEADSET_PLUG: Android delivers it only to receivers registered at run time, never to those the
     * manifest declares.
     */
    private static void headset(Application app, int state) {
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(state == 1);
        Intent plug = new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state).putExtra("name", "Headset")
                .putExtra("microphone", 1);
        int told = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(Intent.ACTION_HEADSET_PLUG)
                    && !declared.contains(registered.broadcastReceiver)) {
                registered.broadcastReceiver.onReceive(registered.context, plug);
                told++;
            }
        }
        System.out.println("(headset " + (state == 1 ? "plugged in" : "unplugged") + "; receivers registered for it: " + told + ")");
    }

    /**
     * The network lost or back: the connectivity manager's active network (none, or a connected Wi-Fi),
     * then CONNECTIVITY_ACTION to the receivers registered at run time and to the manifest's while
     * enabled (their manifest setting, or the one the app gave the package manager).
     */
    private static void network(Application app, boolean on) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivity).setActiveNetworkInfo(on ? wifi : null);
        shadowOf(connectivity).setDefaultNetworkActive(on);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on);
        if (on) {
            change.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi);
        }
        PackageManager pm = app.getPackageManager();
        int told = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers()) {
            if (!registered.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
                continue;
            }
            if (declared.contains(registered.broadcastReceiver)) {
                ComponentName name = new ComponentName(app, registered.broadcastReceiver.getClass());
                int setting = pm.getComponentEnabledSetting(name);
                try {
                    if (setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                            || setting == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                            && !pm.getReceiverInfo(name, PackageManager.MATCH_DISABLED_COMPONENTS).enabled) {
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
            }
            registered.broadcastReceiver.onReceive(registered.context, change);
            told++;
        }
        System.out.println("(network " + (on ? "back (Wi-Fi)" : "lost") + "; receivers told: " + told + ")");
    }

    /** PHONE_STATE, with the telephony manager's call state set to match. */
    private static void call(Application app, String state) {
        String[] states = {TelephonyManager.EXTRA_STATE_IDLE, TelephonyManager.EXTRA_STATE_RINGING,
                TelephonyManager.EXTRA_STATE_OFFHOOK};
        int index = Arrays.asList("idle", "ringing", "offhook").indexOf(state);
        if (index < 0) {
            throw new IllegalArgumentException("call ringing|offhook|idle");
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(index);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, states[index]));
    }

    // ---- the address book ----------------------------------------------------------------------------

    /**
     * The phone's contacts provider: one row a phone number (its contact's _id, display_name, data1 =
     * the number, starred, account_type), queried with the app's own projection and selection.
     */
    public static class Contacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, data1 TEXT,"
                    + " starred INTEGER DEFAULT 0, account_type TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<String> path = uri.getPathSegments();
            if (path.size() > 1 && path.get(0).equals("phone_lookup")) {
                String id = "-1";
                try (Cursor all = db.query("data", new String[] {"_id", "data1"}, null, null, null, null, null)) {
                    while (all.moveToNext()) {
                        if (PhoneNumberUtils.compare(all.getString(1), path.get(1))) {
                            id = all.getString(0);
                        }
                    }
                }
                return db.query("data", projection, "_id = ?", new String[] {id}, null, null, sort);
            }
            if (path.size() == 2 && path.get(0).equals("contacts")) {
                return db.query("data", projection, "_id = ?", new String[] {path.get(1)}, null, null, sort);
            }
            return path.size() > 2 ? null : db.query("data", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, String.valueOf(db.insert("data", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete("data", selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("data", values, selection, args);
        }
    }
}
