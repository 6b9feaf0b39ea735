package me.frankly.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.NotificationModel;
import me.frankly.util.JsonUtils;

/**
 * Launcher. Shows the splash screen for a moment, then routes: without an access token to the
 * onboarding video (or to login for a share, a notification tap or a link), with one to
 * HomeActivity, passing on a notification's link (its JSON for a local share) or the launch URI.
 */
public class SplashActivity extends BaseActivity {

    private static final long SPLASH_DELAY = 1500;

    private Handler handler;
    private SplashFinishRunnable finishRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler = new Handler();
        finishRunnable = new SplashFinishRunnable(this);
        handler.postDelayed(finishRunnable, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }

    /**
     * A link this screen handles itself (reset-password) ends here once its page is open; any
     * other link goes on with the launch intent to the next screen.
     */
    void navigateAway() {
        Intent launchIntent = getIntent();
        String action = launchIntent.getAction();
        Uri data = launchIntent.getData();

        if (data != null) {
            boolean[] result = handleDeepLink(data, true);
            if (result != null && result[0] && result[1]) {
                finish();
                return;
            }
        }

        Intent intent;
        if (!FranklyApi.hasAccessToken()) {
            if (Intent.ACTION_SEND.equals(action)
                    || "me.frankly.action.NOTIFICATION_CLICKED".equals(action)
                    || Intent.ACTION_VIEW.equals(action)) {
                intent = new Intent(this, LoginActivity.class);
                intent.setAction(action);
                intent.setData(data);
                if (launchIntent.getExtras() != null) {
                    intent.putExtras(launchIntent.getExtras());
                }
                // A share started this screen for a result: login answers it instead.
                if (Intent.ACTION_SEND.equals(action)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                }
            } else {
                intent = new Intent(this, OnBoardingVideoActivity.class);
            }
        } else if (Intent.ACTION_SEND.equals(action)) {
            setResult(RESULT_OK);
            finish();
            return;
        } else {
            intent = new Intent(this, HomeActivity.class);
            // The running Home takes the link in onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            String json = launchIntent.getStringExtra("json_notification");
            NotificationModel notification = JsonUtils.fromJson(json, NotificationModel.class);
            // HomeActivity acts on the JSON only for a local share; any other notification opens its link.
            if (notification != null && "local-share-video".equals(notification.getNotification_type())) {
                intent.putExtra("json_notification", json);
            }
            intent.setData(notification != null && notification.getDeeplink() != null
                    ? Uri.parse(notification.getDeeplink()) : data);
        }
        startActivity(intent);
        finish();
    }
}
