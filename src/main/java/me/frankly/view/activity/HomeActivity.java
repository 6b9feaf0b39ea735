/*
 * Hosts a five-page ViewPager (discover, feed, camera, notifications, profile) with a tab bar
 * whose selected view tracks the current page. onCreate starts background services and wires tab
 * clicks. It then opens the page given by the "viewmode" extra and routes a stored referrer, a
 * notification JSON or the intent data into deep-link handling. Each page change drives camera
 * start or cancel, screen analytics, the tab highlight and an "action_tab_change" local broadcast.
 * The app config fetch is retried on page change and resume until configChecked is true, and that
 * config decides whether an update bar is shown, throttled by a dismissal timestamp kept in
 * preferences.
 */
package me.frankly.view.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import me.frankly.R;
import me.frankly.common.ui.dialog.listener.ItemListener;
import me.frankly.config.AppConfigManager;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.AppConfigModel;
import me.frankly.model.newmodel.NotificationModel;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.servicereceiver.BackgroundService;
import me.frankly.servicereceiver.DownloadCompleteReceiver;
import me.frankly.servicereceiver.LocationFetchService;
import me.frankly.servicereceiver.ProfileUploadingService;
import me.frankly.servicereceiver.SingleAnswerUploadService;
import me.frankly.servicereceiver.UserDataManagmentService;
import me.frankly.util.AnalyticsHelper;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.AudioFocusHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.fragment.CameraTabFragment;
import me.frankly.view.fragment.FeedFragment;
import me.frankly.view.fragment.NotificationFragment;
import me.frankly.view.fragment.ProfileFragment;
import me.frankly.view.fragment.SignupDialog;
import me.frankly.view.fragment.TrendingAnswersFragment;

/**
 * The activity itself is passed to SignupDialog.setListener, so onRefresh, onLoadStarted and
 * onLoadComplete below are the callbacks that dialog can reach.
 */
public class HomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, ItemListener {

    private final String TAG = HomeActivity.class.getSimpleName();
    /**
     * The discover and camera fragments are null-checked in onPageSelected and
     * prepareForRecording, while onClick and onRefresh call them directly.
     */
    FeedFragment feedsFragment;
    FeedFragment discoverFragment;
    ProfileFragment profileFragment;
    NotificationFragment notificationFragment;
    CameraTabFragment cameraFragment;
    /**
     * When true, fetchAppConfig returns at once without any network call.
     */
    boolean configChecked;
    /**
     * Set by the first back press on the feed tab; while it stays set, the next back press exits.
     */
    boolean backPressedOnce;
    private ViewPager pager;
    /**
     * The tab view currently marked selected; onBackPressed compares it with feedsTab to choose
     * between returning to the feed and exiting.
     */
    private View selectedTab;
    private View feedsTab, discoverTab, cameraTab, notificationTab, profileTab;
    private TextView notificationCountText;
    private LinearLayout appUpdateLayout;
    /**
     * Both receivers are registered with LocalBroadcastManager in onCreate, for "delete_answer"
     * and "delete_post", and unregistered in onDestroy.
     */
    private BroadcastReceiver deleteAnswerReceiver = new HomeQuestionReceiver(this);
    private BroadcastReceiver deletePostReceiver = new HomeFragmentRefreshReceiver(this);
    /**
     * Registered with the system for DownloadManager completion in onCreate; the
     * "dismiss_snackbar" broadcast also reaches it through onBroadcastReceived.
     */
    private DownloadCompleteReceiver snackbarReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Resets pending answer states first, then starts the background, upload, user-data and
        // location services. This runs on every onCreate, including recreation after a
        // configuration change.
        AppPreferences.resetPendingAnswerStates();
        BackgroundService.startWithEndPoint(this, 123);
        SingleAnswerUploadService.start(this, null);
        ProfileUploadingService.startUpload(this, null);
        UserDataManagmentService.scheduleIfNeeded(this);
        LocationFetchService.startIfSupported(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        cameraTab = findViewById(R.id.img_camera_tab);
        // Camera clicks are taken by a separate dummy view rather than cameraTab; onClick accepts
        // both ids.
        findViewById(R.id.img_camera_tab_dummy).setOnClickListener(this);

        feedsTab = findViewById(R.id.img_feeds);
        feedsTab.setOnClickListener(this);

        discoverTab = findViewById(R.id.img_discover);
        discoverTab.setOnClickListener(this);

        profileTab = findViewById(R.id.img_profile);
        profileTab.setOnClickListener(this);

        notificationTab = findViewById(R.id.img_notification);
        // Likewise, the notification frame takes the click and notificationTab only shows the
        // selected state.
        findViewById(R.id.img_notification_frame).setOnClickListener(this);
        notificationCountText = (TextView) findViewById(R.id.activity_home_notificarion_count_txt);

        pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 4 with five pages keeps every page's fragment alive while switching tabs.
        pager.setOffscreenPageLimit(4);
        pager.addOnPageChangeListener(this);
        HomePagerAdapter pagerAdapter = new HomePagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        View answerQuestionsFab = findViewById(R.id.fab_answer_questions);
        answerQuestionsFab.setOnClickListener(this);
        // The FAB is wired to onClick but hidden from the start.
        answerQuestionsFab.setVisibility(View.GONE);
        appUpdateLayout = (LinearLayout) findViewById(R.id.activity_home_app_update_lnrLyt);
        appUpdateLayout.setOnClickListener(this);
        findViewById(R.id.home_update_ui_app_update_btn).setOnClickListener(this);
        findViewById(R.id.home_update_ui_app_cross_icon_imgVw).setOnClickListener(this);
        AppPreferences.setAppOpenCount(AppPreferences.getAppOpenCount() + 1);

        Intent intent = getIntent();
        // Without the extra, the default 2 opens the camera page. onPageSelected is also called
        // directly, because setCurrentItem reports no change when the target is already the
        // current item (for example viewmode 0 on a new pager), and then the highlight and
        // selectedTab would stay unset.
        int viewMode = intent.getIntExtra("viewmode", 2);
        selectPage(viewMode);
        onPageSelected(viewMode);
        handleIntent(intent);
        fetchAppConfig();
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(deleteAnswerReceiver, new IntentFilter("delete_answer"));
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(deletePostReceiver, new IntentFilter("delete_post"));
        // After recreation the FragmentManager restores the dialog by its tag but not the listener
        // field, so the listener is set again. A new dialog is shown only when there is none and
        // the "ask_for_username" extra is true.
        SignupDialog restoredDialog = (SignupDialog) getSupportFragmentManager().findFragmentByTag("addUserNameDialog");
        if (restoredDialog != null) {
            restoredDialog.setListener(this);
        } else if (intent.getBooleanExtra("ask_for_username", false)) {
            Bundle bundle = new Bundle();
            bundle.putInt("viewmode", 0);
            SignupDialog signupDialog = new SignupDialog();
            signupDialog.setArguments(bundle);
            // Not cancelable, so back or an outside tap cannot close it.
            signupDialog.setCancelable(false);
            signupDialog.setListener(this);
            signupDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
            signupDialog.show(getSupportFragmentManager(), "addUserNameDialog");
        }

        // These actions are handled in onBroadcastReceived.
        registerBroadcastActions(new String[]{"app_config_update", "dismiss_snackbar"});
        maybeShowAppUpdate();
        // Built with the root view and registered through the context rather than
        // LocalBroadcastManager, because ACTION_DOWNLOAD_COMPLETE is a system broadcast sent by
        // DownloadManager.
        snackbarReceiver = new DownloadCompleteReceiver(this, findViewById(R.id.root_home));
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(snackbarReceiver, new IntentFilter(filter));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from the background, the background service is restarted only when the config
        // holds at least one record card.
        AppConfigModel model = AppConfigManager.getAppConfig(this);
        if (model.record_cards != null && !model.record_cards.isEmpty())
            BackgroundService.startWithEndPoint(this, 123);
    }

    /**
     * Picks one source in priority order: a saved referrer, then a "json_notification" extra, then
     * the intent data URI. The referrer is cleared after being read, so it is used once. A parsed
     * notification is handled and returns without any deep link. Example: a saved referrer of "
     * abc " is trimmed and parsed as the URI "abc".
     */
    private void handleIntent(Intent intent) {
        String referredBy = AppPreferences.getReferrerUsername();
        Uri uri;
        // A null or whitespace-only referrer counts as absent.
        if (referredBy != null && referredBy.trim().length() != 0) {
            uri = Uri.parse(referredBy.trim());
            AppPreferences.saveReferrerUsername(null);
        } else if (intent != null) {
            String json = intent.getStringExtra("json_notification");
            NotificationModel notificationModel = JsonUtils.fromJson(json, NotificationModel.class);
            if (notificationModel != null) {
                handleShareNotification(notificationModel);
                return;
            }
            uri = intent.getData();
        } else uri = null;
        // The second argument to handleDeepLink is always true on this path.
        if (uri != null) handleDeepLink(uri, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onPageScrolled(int i, float v, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int position) {
        // The discover search FAB is visible only while page 0 is current.
        if (discoverFragment != null) {
            if (position == 0)
                discoverFragment.setSearchFabVisible(true);
            else
                discoverFragment.setSearchFabVisible(false);
        }
        // The camera starts only on page 2; leaving that page cancels its onboarding instead.
        if (cameraFragment != null) {
            if (position == 2)
                cameraFragment.startCamera();
            else
                cameraFragment.cancelOnboarding();
        }
        View view = null;
        // Maps the page to its tab view: 0 discover, 1 feed, 2 camera, 3 notifications, 4 profile.
        // Notifications track no screen, and the camera tracks one only when onboarding_type is
        // "rev_dubsmash".
        switch (position) {
            case 0:
                view = discoverTab;
                AnalyticsHelper.trackScreen("discover");
                break;
            case 1:
                AnalyticsHelper.trackScreen("home");
                view = feedsTab;
                break;
            case 2:
                AppConfigModel config = AppConfigManager.getAppConfig(this);
                if ("rev_dubsmash".equals(config.onboarding_type))
                    AnalyticsHelper.trackScreen("center-smash");
                view = cameraTab;
                break;
            case 3:
                view = notificationTab;
                break;
            case 4:
                AnalyticsHelper.trackScreen("profile me");
                view = profileTab;
                break;
        }
        // Clears the previous tab's highlight before marking the new one, so only one tab is
        // selected.
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
        view.setSelected(true);
        selectedTab = view;
        // Sent on every page change with no extras, so listeners learn only that the tab changed.
        Intent i = new Intent("action_tab_change");
        android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
        // Retries the config fetch on each page change until configChecked is true.
        fetchAppConfig();
    }

    @Override
    public void onClick(View v) {
        EventProperties eventProperties;
        switch (v.getId()) {
            case R.id.home_update_ui_app_update_btn:
                // Both the update and close buttons store the current time, so maybeShowAppUpdate
                // keeps the bar hidden for the next three days.
                AppPreferences.setUpdateDialogShownTimestamp(System.currentTimeMillis());
                hideAppUpdateBar();
                AppHelper.openPlayStore(this);
                break;
            case R.id.home_update_ui_app_cross_icon_imgVw:
                AppPreferences.setUpdateDialogShownTimestamp(System.currentTimeMillis());
                hideAppUpdateBar();
                break;
            case R.id.img_discover:
                // Tapping the tab that is already current scrolls it to the top (notifications
                // refresh instead) rather than switching pages. Switching is done without
                // animation.
                if (pager.getCurrentItem() == 0) discoverFragment.scrollToPosition(0);
                else pager.setCurrentItem(0, false);
                break;
            case R.id.img_feeds:
                if (pager.getCurrentItem() == 1) feedsFragment.scrollToPosition(0);
                else pager.setCurrentItem(1, false);
                break;
            case R.id.img_camera_tab_dummy:
            case R.id.img_camera_tab:
                // The camera tab always switches to page 2 and has no action of its own when that
                // page is already current.
                pager.setCurrentItem(2, false);
                break;
            case R.id.img_notification:
            case R.id.img_notification_frame:
                if (pager.getCurrentItem() == 3) notificationFragment.refresh(0);
                else pager.setCurrentItem(3, false);
                break;
            case R.id.img_profile:
                if (pager.getCurrentItem() == 4) profileFragment.scrollToPosition(0);
                else pager.setCurrentItem(4, false);
                break;
            case R.id.fab_answer_questions:
                eventProperties = new EventProperties();
                eventProperties.entity_type = "record";
                eventProperties.screen_name = "home";
                eventProperties.screen_type = "home";
                // The FAB event is logged before the record screen opens with all-null arguments.
                Analytics.sendEvent(this, "FAB triggered", eventProperties);
                openRecordAnswer(null, null, null);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to every attached fragment, so a fragment that started an activity
        // through this activity still receives them. Null entries are skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.size() == 0) return;
        for (Fragment f : fragments) {
            if (f != null) f.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void showUpcomingFeature() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.size() == 0) return;
        for (Fragment f : fragments) {
            // Calls refreshCamera on every CameraTabFragment attached to this activity's
            // FragmentManager.
            if (f instanceof CameraTabFragment)
                ((CameraTabFragment) f).refreshCamera();
        }
    }

    /**
     * Frees the camera of the camera tab before a recording screen opens.
     */
    public void prepareForRecording() {
        if (cameraFragment != null)
            cameraFragment.startCamera();
    }

    public void selectPage(int pageNo) {
        pager.setCurrentItem(pageNo, false);
    }

    public void setNotificationCountVisible(boolean isVisible) {
        if (isVisible)
            notificationCountText.setVisibility(View.VISIBLE);
        else
            notificationCountText.setVisibility(View.GONE);
        // The text is cleared in both cases, so a visible badge shows no number.
        notificationCountText.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.facebook.a.a_2.a(this);
        fetchAppConfig();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.facebook.a.a_2.b(this);
    }

    private void fetchAppConfig() {
        if (configChecked) return;
        // With no network nothing is fetched, and the next resume or page change tries again.
        if (FranklyApi.isNetworkConnected(this)) {
            FranklyApi.fetchDefault(this, new HomeLoginCallback(this));
        }
    }

    public void refreshFragments(DiscoverableObjectsContainer container, String questionId, boolean refreshTagFragments, String tagId) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.size() == 0) return;
        // Hands the answered question to every feed, profile and trending fragment currently
        // attached.
        for (Fragment f : fragments) {
            if (f instanceof FeedFragment) {
                FeedFragment feedFragment = (FeedFragment) f;
                feedFragment.answerQuestion(container, questionId, refreshTagFragments, tagId);
            }
            if (f instanceof ProfileFragment) {
                ProfileFragment profileFragment = (ProfileFragment) f;
                profileFragment.updatePost(container, questionId, refreshTagFragments, tagId);
            }
            if (f instanceof TrendingAnswersFragment) {
                TrendingAnswersFragment trendingAnswersFragment = (TrendingAnswersFragment) f;
                trendingAnswersFragment.answerQuestion(container, questionId, refreshTagFragments, tagId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate: the two local receivers and the
        // system-registered download receiver. It also flushes analytics, gives up audio focus and
        // clears stored downloads.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteAnswerReceiver);
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(deletePostReceiver);
        Analytics.flushEvents(this);
        AudioFocusHelper.abandonAudioFocus(this);
        unregisterReceiver(snackbarReceiver);
        AppPreferences.clearDownloads();
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        profileFragment.refreshCurrentUser();
        // Reloads the current user on the profile page and, when the feed exists, its verification
        // card.
        if (feedsFragment != null) feedsFragment.refreshVerificationCard();
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void onBackPressed() {
        // From any tab other than the feed, back returns to the feed (page 1). On the feed, the
        // first press shows a toast, sets the flag and posts a runnable to run after 3000 ms; a
        // second press while the flag is still set exits.
        if (selectedTab != feedsTab) selectPage(1);
        else {
            if (backPressedOnce) super.onBackPressed();
            else {
                backPressedOnce = true;
                Toast.makeText(this, getString(R.string.back_to_exit), Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new HomeResetFlagRunnable(this), 3000);
            }
        }
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        switch (intent.getAction()) {
            // "video_posted" falls through to the same update check. isFinishing skips any UI work
            // while the activity is closing.
            case "video_posted":
            case "app_config_update":
                if (!isFinishing()) maybeShowAppUpdate();
                break;
            case "dismiss_snackbar":
                snackbarReceiver.dismissSnackbar();
                break;
        }
    }

    private void maybeShowAppUpdate() {
        final AppConfigModel config = AppConfigManager.getAppConfig(this);
        // Returns when there is no config or when neither soft_update nor hard_update is set.
        if (config == null || (!config.soft_update && !config.hard_update)) return;
        long lastTime = AppPreferences.getUpdateDialogShownTimestamp();
        // Show the update bar again once three days have passed since it was last dismissed
        if (lastTime == 0 || System.currentTimeMillis() - lastTime > 259200000L) {
            showAppUpdateBar();
        }
    }

    public void showAppUpdateBar() {
        appUpdateLayout.setVisibility(View.VISIBLE);
    }

    public void hideAppUpdateBar() {
        // The bar stays VISIBLE and is slid up by its own height plus 8 dp with an accelerating
        // curve; showAppUpdateBar changes only visibility and leaves this translation in place.
        appUpdateLayout.animate().translationY(-(appUpdateLayout.getHeight() + AppHelper.dpToPixels(this, 8)))
                .setInterpolator(new AccelerateInterpolator(2)).start();

    }

}
