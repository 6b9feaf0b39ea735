/*
 * Places the app's widget through Robolectric's widget manager, clicks its button and launches
 * whatever activity that queued, which must be OnBoardingVideoActivity.
 */
package me.frankly.jobs;

import static me.frankly.testing.Screen.launch;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import me.frankly.R;
import me.frankly.util.FranklyWidgetProvider;
import me.frankly.view.activity.OnBoardingVideoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** J37: the home-screen widget's button starts the app at its splash screen. */
@RunWith(RobolectricTestRunner.class)
public class J37WidgetTest {

    @Test
    public void widgetButtonStartsTheApp() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // Creating the widget with its provider and layout gives a view whose button carries the
        // app's click action.
        int id = widgets.createWidget(FranklyWidgetProvider.class, R.layout.widget_layout);
        widgets.getViewFor(id).findViewById(R.id.btn_widget).performClick();
        // The click only records a started intent on the application; launch turns it into the
        // activity under test.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(launch(started) instanceof OnBoardingVideoActivity);
    }
}
