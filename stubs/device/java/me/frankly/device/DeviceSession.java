/*
 * Stand-in for the device (see Device): the Robolectric session that hosts the app. Not app code,
 * and not a test: Device runs it through JUnit so that Robolectric sets up its sandbox.
 */
package me.frankly.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceSession {

    /** One activity of the back stack, with the request code its caller started it for (or -1). */
    static final class Entry {
        final ActivityController<? extends Activity> controller;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private String lastToast;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceHardware.install();
        DeviceSystem.install(app);
        DeviceHardware.installDisplay();
        Object server = startServer(app);
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                throw new IllegalStateException("no launcher activity in the manifest");
            }
            start(launch, -1);
            settle();
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    act(line);
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                settle();
                print();
            }
        } finally {
            if (server != null) {
                server.getClass().getMethod("stop").invoke(server);
            }
        }
    }

    /** Starts the backend replacement and points the app's base_url and upload URL at it. */
    private Object startServer(Application app) throws Exception {
        Class<?> serverClass;
        try {
            serverClass = Class.forName("me.frankly.server.FranklyServer");
        } catch (ClassNotFoundException e) {
            System.out.println("(no backend replacement on the class path)");
            return null;
        }
        Object server = serverClass.getMethod("start", int.class).invoke(null, 0);
        String url = (String) serverClass.getMethod("url").invoke(server);
        System.out.println("backend replacement: " + url);
        pointAppAt(app, url);
        return server;
    }

    /** Points the app at the server the way its own settings menu does, and the uploads with it. */
    static void pointAppAt(Application app, String url) throws Exception {
        Class.forName("me.frankly.config.ApiEndpoints").getMethod("setBasePath", String.class).invoke(null, url);
        Class.forName("me.frankly.util.AppPreferences").getMethod("setUploadUrl", String.class)
                .invoke(null, url + "files/");
    }

    private void act(String line) throws Exception {
        String verb = line.split("\\s+", 2)[0];
        String rest = line.length() > verb.length() ? line.substring(verb.length()).trim() : "";
        if (DeviceSystem.act(verb, rest)) {
            return;
        }
        switch (verb) {
            case "tap":
                tap(find(rest));
                break;
            case "type": {
                String[] parts = rest.split("\\s+", 2);
                View view = find(parts[0]);
                if (!(view instanceof TextView)) {
                    throw new IllegalArgumentException(parts[0] + " is not a text field");
                }
                view.requestFocus();
                ((TextView) view).setText(parts.length > 1 ? parts[1] : "");
                break;
            }
            case "back": {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else if (top() != null) {
                    top().onBackPressed();
                }
                break;
            }
            case "menu": {
                int id = id(rest);
                if (!shadowOf(top()).clickMenuItem(id)) {
                    System.out.println("! no menu item " + rest);
                }
                break;
            }
            case "shot":
                shot(rest);
                break;
            case "screen":
                break;
            case "push":
                push(rest);
                break;
            default:
                System.out.println("! actions: tap, type, back, menu, shot, screen, push, location, token, notifications, widget, wallpaper,"
                        + " referrer, headset, call, contact, boot");
        }
    }

    private Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
    }

    private int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            id = app.getResources().getIdentifier(name, "id", "android");
        }
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        return id;
    }

    /** The roots a person sees: the showing dialogs on top, then the top activity. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.getWindow() != null) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private View find(String target) {
        boolean byText = target.startsWith("\"");
        String text = byText ? target.replaceAll("^\"|\"$", "") : null;
        for (View root : roots()) {
            View found = byText ? findText(root, text) : findShownId(root, id(target));
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("nothing on screen matches " + target);
    }

    private static View findShownId(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findShownId(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the view, or the nearest ancestor that handles clicks, or the list row that holds it. */
    private static void tap(View view) {
        View v = view;
        while (v != null) {
            if (v.hasOnClickListeners() || v.isClickable() && !(v instanceof ViewGroup && v != view)) {
                v.performClick();
                return;
            }
            ViewParent parent = v.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        view.performClick();
    }

    private void shot(String file) throws Exception {
        Activity activity = top();
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (View dialogRoot : roots()) {
            if (dialogRoot != activity.getWindow().getDecorView()) {
                canvas.save();
                canvas.translate((bitmap.getWidth() - dialogRoot.getWidth()) / 2f,
                        (bitmap.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
                canvas.restore();
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Hands a push message to the app's listener service, as the push service would. */
    private void push(String json) throws Exception {
        Class<?> gcm = Class.forName("com.google.android.gms.gcm.GcmListenerService");
        Method deliver = gcm.getMethod("deliver", android.content.Context.class, String.class);
        deliver.invoke(null, RuntimeEnvironment.getApplication(), json);
    }

    // ---- following what the app starts ------------------------------------------------------------

    private void start(Intent intent, int requestCode) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null
                    || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("(outside the app: " + intent + ")");
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("! no activity class " + component.getClassName());
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).activity().getClass() == cls) {
                    while (stack.size() > i) {
                        destroy(stack.remove(stack.size() - 1));
                    }
                    break;
                }
            }
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        Intent copy = new Intent(intent).setComponent(component);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, copy);
        stack.add(new Entry(controller, requestCode));
        controller.setup();
    }

    private static void destroy(Entry entry) {
        try {
            entry.controller.pause().stop().destroy();
        } catch (RuntimeException e) {
            System.out.println("! " + e);
        }
    }

    /** Lets time pass as it does for a person, following activities, results and services. */
    private void settle() throws InterruptedException {
        for (int round = 0; round < 40; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            boolean changed = followStarts() | followFinishes() | followServices();
            if (!changed && round >= 30) {
                break;
            }
            Thread.sleep(changed ? 10 : 40);
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("toast: " + toast);
        }
        lastToast = toast;
    }

    private boolean followStarts() {
        Application app = RuntimeEnvironment.getApplication();
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        ShadowActivity shadow = top() != null ? shadowOf(top()) : null;
        if (shadow == null) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                return false;
            }
            start(intent, -1);
            return true;
        }
        while ((next = shadow.getNextStartedActivityForResult()) != null) {
            started.add(0, next);
        }
        shadow.clearNextStartedActivities();
        for (ShadowActivity.IntentForResult s : started) {
            start(s.intent, s.requestCode);
        }
        return !started.isEmpty();
    }

    private boolean followFinishes() {
        boolean changed = false;
        while (!stack.isEmpty() && top().isFinishing()) {
            Entry done = stack.remove(stack.size() - 1);
            ShadowActivity shadow = shadowOf(done.activity());
            destroy(done);
            changed = true;
            if (!stack.isEmpty()) {
                Entry back = stack.get(stack.size() - 1);
                if (done.requestCode >= 0) {
                    shadowOf(back.activity()).callOnActivityResult(done.requestCode, shadow.getResultCode(),
                            shadow.getResultIntent());
                }
                if (!back.activity().isFinishing()) {
                    back.controller.restart().resume();
                }
            }
        }
        return changed;
    }

    private boolean followServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        boolean changed = false;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (Exception | LinkageError e) {
                System.out.println("! service " + intent.getComponent() + ": " + e);
            }
        }
        return changed;
    }

    // ---- what the person sees -----------------------------------------------------------------------

    private void print() {
        Activity activity = top();
        System.out.println("[" + (activity == null ? "no activity" : activity.getClass().getName()) + "]");
        for (View root : roots()) {
            if (activity == null || root != activity.getWindow().getDecorView()) {
                System.out.println("  (dialog)");
            }
            printTexts(root);
        }
    }

    private void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = String.valueOf(text.getText()).trim();
            String hint = text instanceof EditText && text.getHint() != null ? " hint \"" + text.getHint() + "\"" : "";
            if (!shown.isEmpty() || !hint.isEmpty()) {
                System.out.println("  \"" + shown.replace('\n', ' ') + "\"" + hint + name(view));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static String name(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return " #" + view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
