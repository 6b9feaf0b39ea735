/*
 * Home-screen widget whose button opens SplashActivity in a new task. On each update, it builds
 * the same layout and click intent for every widget id and pushes them through AppWidgetManager.
 */
package me.frankly.util;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import me.frankly.R;
import me.frankly.view.activity.SplashActivity;

public class FranklyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        for (int id : appWidgetIds) {
            Intent launchIntent = new Intent(context, SplashActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 and no flags give equal PendingIntents for every id, so all widgets
            // share one launch intent.
            PendingIntent launchIntentPending = PendingIntent.getActivity(context, 0, launchIntent, 0);

            RemoteViews buttons = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            buttons.setOnClickPendingIntent(R.id.btn_widget, launchIntentPending);

            appWidgetManager.updateAppWidget(id, buttons);
        }

    }
}
