/*
 * Plays a bundled onboarding clip through the autoplay pager from AutoplayBaseActivity. It seeds
 * the list with one hand-built post container, switches the adapter to onboarding mode and turns
 * off loading more. It also sets the record-onboarding preference and sends an "Onboarding init"
 * analytics event.
 */
package me.frankly.view.activity;

import android.os.Bundle;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.PagerType;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.Analytics;
import me.frankly.util.AppPreferences;

public class OnBoardingVideoActivity extends AutoplayBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        AppPreferences.setRecordOnBoarding(true);

        // Together with the empty loadMore override, this keeps the list at the single onboarding
        // item.
        loadMoreEnabled = false;

        PostObject onboardingPost = new PostObject();
        onboardingPost.setLocalVideoUrl("asset:///onboarding.mp4");
        // The duration is fixed here rather than read from the asset.
        onboardingPost.setVideo_duration(27f);

        DiscoverableObjectsContainer onboardingContainer = new DiscoverableObjectsContainer();
        onboardingContainer.setType("post");
        onboardingContainer.setPost(onboardingPost);

        items = new ArrayList<>();
        // The only item the pager will show.
        items.add(onboardingContainer);

        initViews(this);
        pagerAdapter.setPagerType(PagerType.ONBOARDING);
        // Resolves to the empty override below, so nothing is added here.
        loadMore();
        // The stored auto-play preference is set to true, while this screen's own autoplayEnabled
        // field is set to false.
        AppPreferences.setShouldAutoPlay(true);
        autoplayEnabled = false;

        EventProperties eventProperties = new EventProperties();
        eventProperties.screen_type = "onboarding";
        eventProperties.screen_name = "onboarding video";
        eventProperties.entity_type = "rev_dubsmash";
        Analytics.sendEvent(this, "Onboarding init", eventProperties);
    }

    /**
     * Left empty so the base class can never add more items.
     */
    @Override
    protected void loadMore() {
    }

    @Override
    public void showUpcomingFeature() {
        super.showUpcomingFeature();
    }

    @Override
    public void hideSystemUi() {
        super.hideSystemUi();
    }
}
