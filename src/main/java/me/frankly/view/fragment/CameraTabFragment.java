/*
 * Camera tab screen: a live camera preview behind a list of recording cards. reloadCards rebuilds
 * the list from the default cards plus campaign cards from the app config, and runs again on
 * "app_config_update" or "video_posted" broadcasts. The preview is restarted in onStart and the
 * camera released in onStop, unless the delayed onboarding runnable has just opened the survey
 * screen. showRevDubHelp either shows a rev-dub help screen a limited number of times or goes
 * straight to song categories.
 */
package me.frankly.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.CameraTabAdapter;
import me.frankly.config.AppConfigManager;
import me.frankly.config.FranklyApi;
import me.frankly.model.CameraTabModel;
import me.frankly.model.newmodel.AppConfigModel;
import me.frankly.model.newmodel.RecordingCampaign;
import me.frankly.model.video.VideoProcessing;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.CameraRecorder;

public class CameraTabFragment extends BaseFragment {

    private static final String logTag = CameraTabFragment.class.getSimpleName();
    private ListView cardList;
    private CameraTabAdapter adapter;
    private ArrayList<CameraTabModel> cards;
    private View rootView;
    private TextureView previewTexture;
    private CameraRecorder cameraController;
    private Handler handler;
    private Runnable onboardingRunnable;
    /**
     * Set when the delayed runnable opens the survey; it keeps onStop from releasing the camera,
     * and onResume clears it.
     */
    boolean helpShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Reuses the inflated view so the recorder, adapter and receiver are created only once.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(R.layout.fragment_camera_tab, container, false);
        previewTexture = (TextureView) rootView.findViewById(R.id.fragment_camera_tab_texture);
        cardList = (ListView) rootView.findViewById(R.id.fragment_camera_tab_list);
        cameraController = new CameraRecorder();
        cameraController.attachPreview(previewTexture, this);
        scheduleOnboarding();
        cards = new ArrayList<>();
        adapter = new CameraTabAdapter(this, cards);
        cardList.setAdapter(adapter);
        reloadCards();
        // Both actions rebuild the card list through handleBroadcast.
        registerReceiver(new String[]{"app_config_update", "video_posted"});
        return rootView;
    }

    /**
     * Adds the rev-dub and dub cards only when AppHelper.validateQuestion allows them, then reply
     * and vlog always, so 2 to 4 default cards in this order.
     */
    private void addDefaultCards() {
        if (AppHelper.validateQuestion(activity, "rev_dubsmash")) {
            CameraTabModel revDubModel = new CameraTabModel("rev_dubsmash", getString(R.string.label_revdub), getString(R.string.label_revdub_descrption), null, R.drawable.record_tab_rev_dub, null, R.color.camera_green_alpha_80);
            cards.add(revDubModel);
        }
        if (AppHelper.validateQuestion(activity, "dubsmash")) {
            CameraTabModel dubModel = new CameraTabModel("dubsmash", getString(R.string.label_dub), getString(R.string.label_dub_descrption), null, R.drawable.record_tab_dub, null, R.color.camera_yellow_alpha_80);
            cards.add(dubModel);
        }
        CameraTabModel replyModel = new CameraTabModel("normal", getString(R.string.label_reply_ques), getString(R.string.label_reply_ques_descrption), null, R.drawable.record_tab_reply, null, R.color.camera_blue_alpha_80);
        cards.add(replyModel);
        CameraTabModel vlogModel = new CameraTabModel("vlog", getString(R.string.label_vblog), getString(R.string.label_vblog_descrption), null, R.drawable.record_tab_vlog, null, R.color.camera_red_alpha_80);
        cards.add(vlogModel);
    }

    @Override
    public void onResume() {
        super.onResume();
        helpShown = false;
    }

    public void scheduleOnboarding() {
        // Nothing is scheduled once the tutorial preference is set, which leaves handler null.
        if (AppPreferences.isCameraTabTutorialShown()) return;
        onboardingRunnable = new Runnable() {
            @Override
            public void run() {
                // After the delay the survey screen opens only if the device has no network
                // connection.
                if (!FranklyApi.isNetworkConnected(activity)) {
                    helpShown = true;
                    activity.openSurvey((Bundle) null, 6);
                }
            }
        };
        handler = new Handler();
        // Fires after 5000 ms; cancelOnboarding removes it.
        handler.postDelayed(onboardingRunnable, 5000);
    }

    public void cancelOnboarding() {
        // Guarded because handler is never created when scheduleOnboarding returned early.
        if (handler != null) handler.removeCallbacks(onboardingRunnable);
    }

    @Override
    public void onStart() {
        super.onStart();
        refreshCamera();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The camera is released on stop except when the stop came from this fragment opening the
        // survey screen.
        if (!helpShown) startCamera();
    }

    public void startCamera() {
        cameraController.releaseCamera();
    }

    public void refreshCamera() {
        // Restarts the preview only when the texture already has a surface.
        if (previewTexture.getSurfaceTexture() != null)
            cameraController.restartPreview();
    }

    public void showRevDubHelp() {
        // The help screen is shown at most twice: counts 0 and 1 pass, 2 does not.
        int helpCount = AppPreferences.getHelpShownCount("rev_dubsmash");
        if (helpCount < 2 ) {
            AppConfigModel model = AppConfigManager.getAppConfig(activity);
            // Help is also skipped when the config's onboarding type is rev_dubsmash or its help
            // entry is missing or not flagged to show.
            if (model != null && !"rev_dubsmash".equals(model.onboarding_type)) {
                if (model.helps != null) {
                    AppConfigModel.HelpModel helpModel = model.helps.get("rev_dubsmash");
                    if (helpModel != null && helpModel.show) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("help_type", 0);
                        bundle.putString("video_name", "rev_dubsmash");
                        activity.openSurvey(bundle, 5);
                        // The count is stored before returning, so the next call sees one more
                        // showing.
                        helpCount++;
                        AppPreferences.setHelpShownCount("rev_dubsmash", helpCount);
                        return;
                    }
                }
            }
        }
        // Fallback when no help is shown: the event is tracked and song categories open with type
        // 3.
        adapter.trackEnhancementEvent("Enhancement init", 3, VideoProcessing.RecordingMotive.RECORD_SELF_BLOG, null);
        activity.openSongCategories(3);
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "video_posted":
            case "app_config_update":
                // The isAdded guard matters because addDefaultCards uses getString, which needs an
                // attached fragment.
                if (isAdded()) reloadCards();
                break;
        }
    }

    private void reloadCards() {
        AppConfigModel model = AppConfigManager.getAppConfig(activity);
        // The list is cleared and rebuilt on every call, so campaign cards are never duplicated.
        cards.clear();
        addDefaultCards();
        if (model != null && model.record_cards != null)
            for (int i = 0; i < model.record_cards.size(); i++) {
                RecordingCampaign campaign = model.record_cards.get(i);
                // Null campaigns and those with a pending entry in preferences are skipped.
                if (campaign == null || AppPreferences.hasCampaignPending(campaign.getId()))
                    continue;
                // A campaign goes in at its index when that is below the current size, otherwise
                // at the top: with 4 cards, index 2 becomes the third card and index 7 the first.
                cards.add(campaign.index < cards.size() ? campaign.index : 0, new CameraTabModel(campaign.getId(), campaign.title, campaign.text, campaign.icon_image, 0, campaign, 0));
            }
        adapter.notifyDataSetChanged();
    }
}
