package me.frankly.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import me.frankly.config.AppConfigManager;
import me.frankly.view.fragment.CameraTabFragment;
import me.frankly.view.fragment.FeedFragment;
import me.frankly.view.fragment.NotificationFragment;
import me.frankly.view.fragment.ProfileFragment;
import me.frankly.view.fragment.VideoCategoriesFragment;
import me.frankly.util.AppPreferences;

/**
 * Five fixed tabs: 0 discover feed, 1 home feed, 2 camera or video categories, 3 notifications, 4
 * own profile.
 */
class HomePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    final HomeActivity activity;

    public HomePagerAdapter(HomeActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // Stores each returned fragment in the activity field for its tab. The two FeedFragment
        // tabs are told apart only by position.
        if (fragment instanceof FeedFragment) {
            switch (position) {
                case 0:
                    activity.discoverFragment = (FeedFragment) fragment;
                    break;
                case 1:
                    activity.feedsFragment = (FeedFragment) fragment;
                    break;
            }
        } else if (fragment instanceof ProfileFragment) {
            activity.profileFragment = (ProfileFragment) fragment;
        } else if (fragment instanceof NotificationFragment) {
            activity.notificationFragment = (NotificationFragment) fragment;
        } else if (fragment instanceof CameraTabFragment) {
            activity.cameraFragment = (CameraTabFragment) fragment;
        }
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f = null;
        Bundle b = new Bundle();
        switch (position) {
            case 0:
                b.putString("onboarding_card_type", activity.getIntent().getStringExtra("onboarding_card_type"));
                b.putString("key", "discover");
                b.putString("feed_type", "DISCOVER");
                f = new FeedFragment();
                break;
            case 1:
                b.putString("key", "home");
                b.putString("screen_type", "home");
                b.putString("feed_type", "home");
                f = new FeedFragment();
                break;
            case 2:
                String frontEndType = AppConfigManager.getConfig(activity).onboarding_type;
                // Only "rev_dubsmash" selects VideoCategoriesFragment. Any other value, null
                // included, gives CameraTabFragment.
                if ("rev_dubsmash".equals(frontEndType)) {
                    f = new VideoCategoriesFragment();
                }else {
                    f = new CameraTabFragment();
                }
                break;
            case 3:
                f = new NotificationFragment();
                break;
            case 4:
                f = new ProfileFragment();
                b.putString("user_id", AppPreferences.getUserId());
                b.putString("key", "profile me");
                break;
        }
        // b() must stay in step with these cases, since any other position leaves f null. Tabs 2
        // and 3 get an empty bundle.
        f.setArguments(b);
        return f;
    }

    @Override
    public int getCount() {
        return 5;
    }
}
