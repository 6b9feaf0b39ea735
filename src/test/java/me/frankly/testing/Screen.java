package me.frankly.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What a person sees and how the screens follow one another: activities started as the app starts
 * them (closed again after the test, see TestBackend), time passing as for a person, and the views
 * a person can see on screen (texts, a card's or a row's button).
 */
public final class Screen {

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private Screen() {
    }

    /** Starts the activity the intent names as the system does (created, resumed, shown). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity the app started last (or null when it started none). */
    public static <T extends Activity> T next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : open(intent);
    }

    /**
     * Destroys what open started, last first: their fragments leave the process-wide local
     * broadcasts, as they do when a person leaves the screens, so no later test hears them.
     */
    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--)
            try {
                if (!opened.get(i).get().isDestroyed())
                    opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen the test left in another state (unregistered already): the others still close
            }
        opened.clear();
    }

    /** The launcher's intent (SplashActivity). */
    public static Intent launcher() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the splash screen with this intent, lets its time pass and starts where it routes. */
    public static <T extends Activity> T launch(Intent intent) {
        Activity splash = open(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (!splash.isFinishing())
            throw new AssertionError("the splash screen stayed");
        return next();
    }

    /** The last start of this service the app asked for (earlier ones are passed over), or null. */
    public static Intent startedService(Class<?> service) {
        Intent found = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
            if (next.getComponent().getClassName().equals(service.getName()))
                found = next;
        return found;
    }

    /** Lets that time pass on the app's clock (its delayed tasks, animations and frames). */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits until the condition holds (network answers arrive meanwhile), letting the app's time pass as for a person. */
    public static void await(Callable<Boolean> condition) throws Exception {
        TestBackend.waitFor(() -> {
            pass(100);
            return condition.call();
        });
    }

    /** The first view under the root (one a person can see, if shownOnly) that passes the test, or null. */
    public static View find(View root, boolean shownOnly, Predicate<View> test) {
        if (shownOnly && !root.isShown())
            return null;
        if (test.test(root))
            return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), shownOnly, test);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The first text view a person can see under the root reading this text, else the first whose text holds it, or null. */
    public static TextView text(View root, String text) {
        View exact = find(root, true, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
        return (TextView) (exact != null ? exact
                : find(root, true, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text)));
    }

    public static TextView text(Activity activity, String text) {
        return text(activity.getWindow().getDecorView(), text);
    }

    /** The first view with that id a person can see on the activity's screen, or null. */
    public static View shown(Activity activity, int id) {
        return find(activity.getWindow().getDecorView(), true, v -> v.getId() == id);
    }

    /** The nearest view around the given one that holds a view with the id: that view (a card's button). */
    public static View inCard(View view, int id) {
        for (ViewParent p = view.getParent(); p instanceof View; p = p.getParent())
            if (((View) p).findViewById(id) != null)
                return ((View) p).findViewById(id);
        return null;
    }

    /** The view with this id in the list row showing the text. */
    public static View inRow(View root, String text, int id) {
        View row = text(root, text);
        while (!(row.getParent() instanceof RecyclerView))
            row = (View) row.getParent();
        return row.findViewById(id);
    }

    /** Waits for a shown text view holding the text, scrolling the shown lists down meanwhile as a person looks down a feed. */
    public static TextView scrollTo(Activity activity, String text) throws Exception {
        await(() -> {
            if (text(activity, text) == null)
                scrollLists(activity.getWindow().getDecorView());
            return text(activity, text) != null;
        });
        return text(activity, text);
    }

    private static void scrollLists(View view) {
        if (view instanceof RecyclerView && view.isShown() && view.canScrollVertically(1))
            view.scrollBy(0, view.getHeight() / 2);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                scrollLists(((ViewGroup) view).getChildAt(i));
    }
}
