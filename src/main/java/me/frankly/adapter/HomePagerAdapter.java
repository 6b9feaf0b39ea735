/*
 * Supplies the two notification tabs to a ViewPager and keeps a reference to each tab's live
 * fragment so callers can scroll it. getItem only builds a fresh fragment tagged with its screen
 * type. The references are captured in instantiateItem, so refreshItem needs the matching tab to
 * have been instantiated first.
 */
package me.frankly.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import me.frankly.view.fragment.NotificationPageFragment;

/**
 * Two tabs, "me" at position 0 and "news" at 1, each showing a NotificationPageFragment.
 */
public class HomePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private NotificationPageFragment meFragment, newsFragment;
    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        NotificationPageFragment fragment = new NotificationPageFragment();
        Bundle args = new Bundle();
        // Any position other than 0 gets the "news" screen type.
        if(position == 0) {
            args.putString("screen type", "me");
        }
        else {
            args.putString("screen type", "news");
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment that is already attached rather than the one
        // getItem builds, so the reference is taken here.
        Object fragment = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                meFragment = (NotificationPageFragment) fragment;
                break;
            case 1:
                newsFragment = (NotificationPageFragment) fragment;
                break;
        }
        return fragment;
    }

    // screenType 0 is the "me" tab, 1 the "news" tab
    public void refreshItem(int position, int screenType) {
        // The position argument is a list position inside the chosen tab, not a pager page. Other
        // screenType values are ignored.
        switch(screenType) {
            case 0:
                meFragment.scrollToPosition(position);
                break;
            case 1:
                newsFragment.scrollToPosition(position);
                break;
        }
    }
}
