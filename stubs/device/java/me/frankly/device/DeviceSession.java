/*
 * Stand-in for the device (see Device): the Robolectric session that hosts the app. Not app code,
 * and not a test: Device runs it through JUnit so that Robolectric sets up its sandbox.
 */
package me.frankly.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {DeviceShadows.Recorder.class,
        DeviceShadows.MetadataReader.class, DeviceShadows.AudioEffects.class, DeviceShadows.MediaScanner.class,
        DeviceShadows.PopUp.class, DeviceShadows.DropDown.class, DeviceShadows.Downloads.class,
        DeviceShadows.Web.class, DeviceShadows.Clock.class, DeviceShadows.MainQueue.class,
        DeviceShadows.LocalBroadcasts.class, DeviceShadows.Extractor.class})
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
    /** The decor views of every activity started, to tell them from dialogs and pop-ups. */
    private final Set<View> decors = Collections.newSetFromMap(new WeakHashMap<>());
    /** Running services by class name, with the last start id each was given. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Map<String, Integer> startIds = new HashMap<>();
    /** The activity waiting for another app's answer (a picker), and its request code. */
    private Entry waiting;
    private int waitingCode;
    private Intent waitingIntent;
    /** The activity another app started for its result (capture), which the device prints. */
    private Entry capture;
    /** The activity the person left for another app (paused and stopped until they come back). */
    private Entry away;
    /** How many toasts the app has shown (each new one is printed). */
    private int toasts;

    /** How long the person looks at the screen: after the start, and after each action. */
    private static final long START_MILLIS = 4000;
    private static final long ACTION_MILLIS = 1500;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DeviceHardware.install();
        DeviceSystem.install(app);
        DeviceHardware.installDisplay();
        DeviceHardware.installApps();
        DeviceShadows.installTime();
        Object server = startServer(app);
        try {
            start(launchIntent(), -1);
            settle(START_MILLIS);
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                long millis = ACTION_MILLIS;
                try {
                    millis = act(line);
                } catch (Exception e) {
                    System.out.println("! " + e);
                }
                settle(millis);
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
        Field log = serverClass.getDeclaredField("logRequests");   // each request on standard error
        log.setAccessible(true);
        log.setBoolean(null, true);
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

    private Intent launchIntent() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        return launch;
    }

    /** Carries out one action; answers how long (ms of the app's clock) the person then looks. */
    private long act(String line) throws Exception {
        String verb = line.split("\\s+", 2)[0];
        String rest = line.length() > verb.length() ? line.substring(verb.length()).trim() : "";
        if (DeviceSystem.act(verb, rest)) {
            return ACTION_MILLIS;
        }
        switch (verb) {
            case "tap": {
                View view = find(rest);
                if (!rest.startsWith("\"") || !tapLink(view, rest.replaceAll("^\"|\"$", ""))) {
                    tap(view);
                }
                break;
            }
            case "press":
                press(find(rest));
                break;
            case "type": {   // a field by id, or by its text or hint in quotes (which may hold spaces)
                int end = rest.startsWith("\"") ? rest.indexOf('"', 1) + 1 : 0;
                String[] parts = end > 0 ? new String[] {rest.substring(0, end), rest.substring(end).trim()}
                        : rest.split("\\s+", 2);
                View view = find(parts[0]);
                if (!(view instanceof TextView)) {
                    throw new IllegalArgumentException(parts[0] + " is not a text field");
                }
                view.requestFocus();
                String text = parts.length > 1 ? parts[1] : "";
                if (view instanceof EditText) {   // typed over the whole text, the cursor after it
                    Editable field = ((EditText) view).getText();
                    Selection.setSelection(field, field.length());
                    field.replace(0, field.length(), text);
                } else {
                    ((TextView) view).setText(text);
                }
                break;
            }
            case "back": {
                if (away != null) {   // back from the other app: a picker answers nothing
                    comeBack(Activity.RESULT_CANCELED, null);
                    break;
                }
                List<View> windows = roots();
                View window = windows.isEmpty() ? null : windows.get(0);
                if (window != null && !decors.contains(window)) {   // a dialog or pop-up on top
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else if (top() != null) {   // the focused view has it first, as on a phone
                    View decor = top().getWindow().getDecorView();
                    boolean taken = decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                            | decor.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    if (!taken) {
                        top().onBackPressed();
                    }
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
            case "scroll":
                scroll(find(rest));
                break;
            case "swipe": {
                int cut = rest.lastIndexOf(' ');
                swipe(find(rest.substring(0, cut).trim()), rest.substring(cut + 1));
                break;
            }
            case "open":
                start(new Intent(Intent.ACTION_VIEW, Uri.parse(rest)).addCategory(Intent.CATEGORY_BROWSABLE), -1);
                break;
            case "pick":
                pick(rest);
                break;
            case "put": {
                File copy = DeviceHardware.put(new File(rest));
                System.out.println("(on shared storage: " + copy + ")");
                break;
            }
            case "capture":   // another app asks the app for a video (startActivityForResult from outside)
                start(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), -1);
                capture = stack.get(stack.size() - 1);
                break;
            case "relaunch":
                while (!stack.isEmpty()) {
                    destroy(stack.remove(stack.size() - 1));
                }
                start(launchIntent(), -1);
                return START_MILLIS;
            case "wait":
                return (long) (Double.parseDouble(rest) * 1000);
            default:
                System.out.println("! actions: tap, press, type, back, menu, shot, screen, push, scroll, swipe, open,"
                        + " pick, put, capture, relaunch, wait, location, token, notifications, widget, wallpaper,"
                        + " referrer, headset, call, contact, boot, network");
        }
        return ACTION_MILLIS;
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

    /**
     * The windows a person sees, topmost first: the dialogs and pop-up windows on screen, then the top
     * activity.
     */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        ShadowWindowManagerImpl windowManager = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> windows = windowManager.getViews();
        View activity = top() == null ? null : top().getWindow().getDecorView();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View window = windows.get(i);
            Activity owner = owner(window);
            if (window != activity && !decors.contains(window) && window.isShown() && (owner == null || owner == top())) {
                roots.add(window);
            }
        }
        if (activity != null) {
            roots.add(activity);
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
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if (!isPopUp(root) && params.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION && (params.flags
                    & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                // a dialog takes every touch, one outside it too (which closes it where it may be cancelled)
                for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                    MotionEvent touch = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, -100, -100, 0);
                    root.dispatchTouchEvent(touch);
                    touch.recycle();
                }
                throw new IllegalArgumentException("nothing in the dialog matches " + target + ": the touch lands outside it");
            }
        }
        throw new IllegalArgumentException("nothing on screen matches " + target);
    }

    /**
     * Whether a finger reaches the view: shown, of some size, its middle inside its ancestors (not
     * scrolled or paged out of sight) and the window, and not covered there by a view drawn over it.
     */
    private static boolean onScreen(View view) {
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
            View parent = (View) v.getParent();
            x += v.getX() - parent.getScrollX();
            y += v.getY() - parent.getScrollY();
            if (x < 0 || y < 0 || x >= parent.getWidth() || y >= parent.getHeight()) {
                return false;
            }
        }
        for (View v = view; v.getParent() instanceof ViewGroup; v = (View) v.getParent()) {
            ViewGroup parent = (ViewGroup) v.getParent();
            int index = parent.indexOfChild(v);
            for (int i = 0; i < parent.getChildCount(); i++) {   // drawn over it: a higher Z, or later at the same Z
                View other = parent.getChildAt(i);
                if ((other.getZ() > v.getZ() || other.getZ() == v.getZ() && i > index) && covers(other, x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Whether the view, or one inside it, shows a background at the point of the window (a panel; a bare
     * view that takes clicks, such as a tab's touch area over its label, hides nothing: tap reaches it).
     */
    private static boolean covers(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (view.getVisibility() != View.VISIBLE || view.getAlpha() == 0 || x < at[0] || y < at[1]
                || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return false;
        }
        if (view.getBackground() != null && view.getBackground().getOpacity() != PixelFormat.TRANSPARENT) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (covers(((ViewGroup) view).getChildAt(i), x, y)) {
                return true;
            }
        }
        return false;
    }

    private static View findShownId(View view, int id) {
        if (view.getId() == id && onScreen(view)) {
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
        TextView field = view instanceof TextView ? (TextView) view : null;
        if (field != null && (text.equalsIgnoreCase(printed(field)) || linkAt(field, text) >= 0
                || field.length() == 0 && text.equalsIgnoreCase(String.valueOf(hint(field)).trim())) && onScreen(view)) {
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
    public static void tap(View view) {
        View v = view;
        while (v != null) {
            if (v.hasOnClickListeners() || v.isClickable() && !(v instanceof ViewGroup && v != view)) {
                if (!v.isEnabled()) {   // it takes the touch and does nothing
                    System.out.println("(the tap reaches" + name(v) + ", not enabled)");
                    return;
                }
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
        // nothing under it takes the tap: it goes to what the finger meets on top at the view's middle
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View top = clickableAt(view.getRootView(), at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
        (top != null ? top : view).performClick();
    }

    /** Where the text lies inside a link (a clickable span) of the view's text, or -1. */
    private static int linkAt(TextView view, String text) {
        if (!(view.getText() instanceof Spanned) || text.isEmpty()) {
            return -1;
        }
        Spanned shown = (Spanned) view.getText();
        String lower = shown.toString().toLowerCase(Locale.ROOT);
        String wanted = text.toLowerCase(Locale.ROOT);
        for (int at = lower.indexOf(wanted); at >= 0; at = lower.indexOf(wanted, at + 1)) {
            for (ClickableSpan link : shown.getSpans(at, at + text.length(), ClickableSpan.class)) {
                if (shown.getSpanStart(link) <= at && shown.getSpanEnd(link) >= at + text.length()) {
                    return at;
                }
            }
        }
        return -1;
    }

    /** A finger on the link over the text, where the view's movement method takes link touches. */
    private static boolean tapLink(View view, String text) {
        if (!(view instanceof TextView) || ((TextView) view).getMovementMethod() == null) {
            return false;
        }
        TextView field = (TextView) view;
        int at = linkAt(field, text);
        Layout layout = field.getLayout();
        if (at < 0 || layout == null) {
            return false;
        }
        while (at < field.getText().length() - 1 && Character.isWhitespace(field.getText().charAt(at))) {
            at++;
        }
        int line = layout.getLineForOffset(at);   // the middle of the text's first letter
        float x = (layout.getPrimaryHorizontal(at) + (layout.getLineForOffset(at + 1) == line
                ? layout.getPrimaryHorizontal(at + 1) : layout.getLineRight(line))) / 2
                + field.getTotalPaddingLeft() - field.getScrollX();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + field.getTotalPaddingTop()
                - field.getScrollY();
        long down = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    /** A long press on the view, or on the nearest ancestor (or list row) that takes one. */
    private static void press(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isLongClickable() && v.isEnabled() && v.performLongClick()) {
                return;
            }
            if (v.getParent() instanceof AdapterView
                    && ((AdapterView<?>) v.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new IllegalArgumentException("nothing there takes a long press");
    }

    /** The topmost view that takes clicks at this point of the window (children drawn later are on top). */
    private static View clickableAt(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        if (!view.isShown() || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = clickableAt(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        return view.hasOnClickListeners() ? view : null;
    }

    /** Scrolls a list or scroll view one screen on. */
    private static void scroll(View view) {
        if (view instanceof AbsListView) {
            ((AbsListView) view).scrollListBy(view.getHeight());
        } else {
            view.scrollBy(0, view.getHeight());
        }
    }

    /** A finger's quick stroke across the view (a pager's page, a row to delete, a fling). */
    public static void swipe(View view, String direction) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        float dx = direction.equals("left") ? -1 : direction.equals("right") ? 1 : 0;
        float dy = direction.equals("up") ? -1 : direction.equals("down") ? 1 : 0;
        if (dx == 0 && dy == 0) {
            throw new IllegalArgumentException("swipe left, right, up or down");
        }
        float distance = 0.8f * (dx != 0 ? view.getWidth() : view.getHeight());
        View window = view.getRootView();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    x + dx * distance * step / 10, y + dy * distance * step / 10, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                x + dx * distance, y + dy * distance, 0));
    }

    /**
     * Answers the app's pending request to another app (a picker) with the file, as the picker would: a
     * pick from a media-store collection with the file's Uri there (the file is scanned into it), any
     * other with the file's Uri.
     */
    private void pick(String path) {
        if (waiting == null || waiting.activity().isFinishing()) {
            throw new IllegalStateException("no app is waiting for a pick");
        }
        File file = new File(path).getAbsoluteFile();
        Uri asked = waitingIntent.getData();
        comeBack(Activity.RESULT_OK, new Intent().setData(asked != null && MediaStore.AUTHORITY.equals(asked.getAuthority())
                ? ContentUris.withAppendedId(asked, ContentUris.parseId(DeviceHardware.scan(file)))
                : Uri.fromFile(file)));
    }

    /**
     * The person comes back from the other app: the activity left for it starts again, hears the
     * answer it waited for (if any), and resumes.
     */
    private void comeBack(int resultCode, Intent answer) {
        Entry entry = waiting;
        waiting = null;
        if (away != null && !away.activity().isFinishing()) {
            away.controller.restart();
        }
        if (entry != null && !entry.activity().isFinishing()) {
            shadowOf(entry.activity()).callOnActivityResult(waitingCode, resultCode, answer);
        }
        if (away != null && !away.activity().isFinishing()) {
            away.controller.resume().windowFocusChanged(true);
        }
        away = null;
    }

    private void shot(String file) throws Exception {
        Activity activity = top();
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        List<View> windows = roots();
        for (int i = windows.size() - 1; i >= 0; i--) {   // bottom first
            View window = windows.get(i);
            if (window != activity.getWindow().getDecorView()) {
                canvas.save();
                if (isPopUp(window)) {   // where the pop-up window was placed
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
                    canvas.translate(params.x, params.y);
                } else {
                    canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f,
                            (bitmap.getHeight() - window.getHeight()) / 2f);
                }
                window.draw(canvas);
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
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {   // the person picks the share app
            intent = chooseTarget(intent);
        }
        ComponentName component = intent.getComponent();
        if (component == null) {
            // resolved as Android does, with the type the data's provider gives (a media-store collection's)
            ResolveInfo info = app.getPackageManager().resolveActivity(
                    new Intent(intent).setDataAndType(intent.getData(), intent.resolveType(app)), 0);
            if (info != null && info.activityInfo != null) {
                component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            if (requestCode >= 0 && !stack.isEmpty()) {
                waiting = stack.get(stack.size() - 1);
                waitingCode = requestCode;
                waitingIntent = intent;
            }
            System.out.println("(outside the app: " + (component == null ? "no app for" : component.getPackageName()
                    + " got") + " " + describe(intent) + ")");
            if (component != null && away == null && !stack.isEmpty() && !top().isFinishing()) {
                away = stack.get(stack.size() - 1);   // the other app comes on top until the person comes back
                away.controller.pause().windowFocusChanged(false).stop();
            }
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("! no activity class " + component.getClassName());
            return;
        }
        int flags = intent.getFlags();
        int launchMode = ActivityInfo.LAUNCH_MULTIPLE;
        try {
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: started as a standard activity
        }
        boolean singleTask = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
        boolean singleTop = singleTask || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        Intent copy = new Intent(intent).setComponent(component);
        int found = -1;
        for (int i = stack.size() - 1; i >= 0 && found < 0; i--) {
            if (stack.get(i).activity().getClass() == cls && !stack.get(i).activity().isFinishing()) {
                found = i;
            }
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                destroy(stack.remove(stack.size() - 1));
            }
        } else if (found >= 0 && (singleTask || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            boolean covered = found < stack.size() - 1;
            while (stack.size() > found + 1) {
                destroy(stack.remove(stack.size() - 1));
            }
            if (singleTop) {   // the instance gets the intent, as Android hands it on
                Entry entry = stack.get(found);
                entry.controller.newIntent(copy);
                if (covered) {
                    entry.controller.restart().resume();
                }
                entry.controller.windowFocusChanged(true);
                return;
            }
            destroy(stack.remove(found));
        } else if (found >= 0 && found == stack.size() - 1 && singleTop) {
            stack.get(found).controller.newIntent(copy);
            return;
        }
        if (!stack.isEmpty() && !top().isFinishing() && stack.get(stack.size() - 1) != away) {
            stack.get(stack.size() - 1).controller.pause().windowFocusChanged(false).stop();
        }
        away = null;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, copy);
        stack.add(new Entry(controller, requestCode));
        controller.setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));   // its first frame lays the window out
        controller.windowFocusChanged(true);
        decors.add(controller.get().getWindow().getDecorView());
    }

    /** The chooser: the person takes the device's share app where it is offered, else the first. */
    private Intent chooseTarget(Intent chooser) {
        List<Intent> offered = new ArrayList<>();
        Parcelable[] initial = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        for (Parcelable p : initial == null ? new Parcelable[0] : initial) {
            offered.add((Intent) p);
        }
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        if (target != null) {
            offered.add(target);
        }
        System.out.println("(chooser offers " + offered.size() + " app(s))");
        for (Intent option : offered) {
            String pkg = option.getComponent() != null ? option.getComponent().getPackageName() : option.getPackage();
            if ("device.share".equals(pkg)) {
                return option;
            }
        }
        return offered.isEmpty() ? chooser : offered.get(0);
    }

    /** What an intent carries, for the person to read. */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getType() != null) {
            text.append(" ").append(intent.getType());
        }
        if (intent.getData() != null) {
            text.append(" ").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : new TreeSet<>(extras.keySet())) {
                Object value = extras.get(key);
                text.append(" ").append(key.replace("android.intent.extra.", "")).append("=")
                        .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
                if (value instanceof Uri && MediaStore.AUTHORITY.equals(((Uri) value).getAuthority())) {
                    text.append(" (").append(DeviceHardware.pathOf((Uri) value)).append(")");   // the file it opens
                }
            }
        }
        return text.toString();
    }

    private void destroy(Entry entry) {
        try {
            if (entry != away) {
                entry.controller.pause().stop();
            }
            entry.controller.destroy();
        } catch (RuntimeException e) {
            System.out.println("! " + e);
        }
        if (entry == away) {
            away = null;
        }
        // its windows (dialogs, pop-ups) go with it, as Android removes an activity's leaked windows
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE);
        ShadowWindowManagerImpl windows = Shadow.extract(windowManager);
        for (View window : new ArrayList<>(windows.getViews())) {
            if (owner(window) == entry.activity() && window != entry.activity().getWindow().getDecorView()) {
                windowManager.removeViewImmediate(window);
            }
        }
    }

    /** The activity a window belongs to, or null. */
    private static Activity owner(View window) {
        Context context = window.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * Lets the given time pass on the app's clock (longer while the screen still changes), following
     * activities, results and services; the server's answers get real time to arrive.
     */
    private void settle(long millis) throws InterruptedException {
        long step = millis > 5000 ? 100 : 50;
        int quiet = 0;
        for (long passed = 0; passed < millis + 2000 && (passed < millis || quiet < 3); passed += step) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            DeviceShadows.redraw(roots());
            boolean changed = followStarts() | followFinishes() | followServices();
            quiet = changed ? 0 : quiet + 1;
            DeviceShadows.MainQueue.serve(changed ? 10 : 40);
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"));
        }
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
            if (done == capture) {
                System.out.println("(outside the app: the capture's caller got " + (shadow.getResultCode()
                        == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED") + (shadow.getResultIntent() == null
                        ? "" : " " + shadow.getResultIntent().getData()) + ")");
            }
            if (!stack.isEmpty()) {
                Entry back = stack.get(stack.size() - 1);
                if (done.requestCode >= 0) {
                    shadowOf(back.activity()).callOnActivityResult(done.requestCode, shadow.getResultCode(),
                            shadow.getResultIntent());
                }
                if (!back.activity().isFinishing()) {
                    back.controller.restart().resume().windowFocusChanged(true);
                }
            }
        }
        return changed;
    }

    /**
     * Services as Android runs them: a start reaches the running instance (onStartCommand), a new one
     * is created only when none runs; a service stopped (by itself, for its last start, or by
     * stopService) is destroyed.
     */
    private boolean followServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        boolean changed = false;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            changed |= stopService(intent.getComponent().getClassName());
        }
        for (String name : new ArrayList<>(services.keySet())) {
            if (stoppedItself(name)) {
                changed |= stopService(name);
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            changed = true;
            String name = intent.getComponent().getClassName();
            try {
                ServiceController<? extends Service> service = services.get(name);
                if (service == null || stoppedItself(name)) {
                    stopService(name);
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                    startIds.put(name, 0);
                }
                startIds.put(name, startIds.get(name) + 1);
                service.withIntent(intent).startCommand(0, startIds.get(name));
            } catch (Exception | LinkageError e) {
                System.out.println("! service " + intent.getComponent() + ": " + e);
            }
        }
        return changed;
    }

    /** Whether the running service stopped itself for its last start (a stop for an earlier one keeps it). */
    private boolean stoppedItself(String name) {
        ShadowService shadow = shadowOf(services.get(name).get());
        int stopId = Math.max(shadow.getStopSelfId(), shadow.getStopSelfResultId());
        return shadow.isStoppedBySelf() && (stopId <= 0 || stopId >= startIds.get(name));
    }

    private boolean stopService(String name) {
        ServiceController<? extends Service> service = services.remove(name);
        if (service == null) {
            return false;
        }
        try {
            service.destroy();
        } catch (RuntimeException e) {
            System.out.println("! service " + name + ": " + e);
        }
        return true;
    }

    // ---- what the person sees -----------------------------------------------------------------------

    private void print() {
        Activity activity = top();
        System.out.println("[" + (activity == null ? "no activity" : activity.getClass().getName()) + "]");
        for (View root : roots()) {
            if (activity == null || root != activity.getWindow().getDecorView()) {
                System.out.println(isPopUp(root) ? "  (pop-up)" : "  (dialog)");
            }
            printTexts(root);
        }
    }

    private void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && onScreen(view)) {   // what a person sees: not on a page out of sight
            TextView text = (TextView) view;
            String shown = printed(text);
            CharSequence shownHint = text instanceof EditText ? hint(text) : null;
            String hint = shownHint != null ? " hint \"" + shownHint + "\"" : "";
            if (!shown.isEmpty() || !hint.isEmpty()) {
                System.out.println("  \"" + shown + "\"" + hint + name(view));
            }
        }
        if (view instanceof WebView && onScreen(view) && !DeviceShadows.Web.text((WebView) view).isEmpty()) {
            System.out.println("  page \"" + DeviceShadows.Web.text((WebView) view) + "\"" + name(view));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** A field's hint as it shows: its own, or the one its TextInputLayout shows above it. */
    private static CharSequence hint(TextView field) {
        for (ViewParent p = field.getParent(); field.getHint() == null && p != null; p = p.getParent()) {
            if (p instanceof TextInputLayout) {
                return ((TextInputLayout) p).getHint();
            }
        }
        return field.getHint();
    }

    /** A view's text as it is printed (and matched by tap "text"): its lines joined with spaces. */
    private static String printed(TextView view) {
        return String.valueOf(view.getText()).trim().replace('\n', ' ');
    }

    private static boolean isPopUp(View window) {
        return window.getClass().getName().startsWith(PopupWindow.class.getName());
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
