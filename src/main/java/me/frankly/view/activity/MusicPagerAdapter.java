/*
 * Adapter for MusicMergePagerActivity that also remembers the page fragments the pager actually
 * holds, so that updatePosition can scroll a page's list. getItem only builds new instances;
 * instantiateItem captures the live one.
 */
package me.frankly.view.activity;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import me.frankly.view.fragment.LocalAudioFilesFragment;
import me.frankly.view.fragment.MusicTopicsFragment;

/**
 * Two-page adapter: page 0 is MusicTopicsFragment, page 1 LocalAudioFilesFragment.
 */
class MusicPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * Assigned only in instantiateItem, so it stays null until page 0 has been instantiated.
     */
    private MusicTopicsFragment trendingFragment;
    private LocalAudioFilesFragment libraryFragment;

    final MusicMergePagerActivity activity;

    public MusicPagerAdapter(MusicMergePagerActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    // fragment for the given page
    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields LocalAudioFilesFragment; getCount limits positions to 0
        // and 1.
        return (position == 0) ? new MusicTopicsFragment() :
                new LocalAudioFilesFragment();
    }

    // page count
    @Override
    public int getCount() {
        return 2;
    }

    // keeps a reference to each created page fragment
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // super returns the fragment the FragmentManager already holds when there is one. The
        // cached references therefore match what is on screen, not new getItem objects.
        Object object = super.instantiateItem(container, position);
        switch (position) {
            case 0:
                trendingFragment = (MusicTopicsFragment) object;
                break;
            case 1:
                libraryFragment = (LocalAudioFilesFragment) object;
                break;
        }
        return object;
    }

    /**
     * page picks the fragment and position is the scroll target within it. Pages other than 0 and
     * 1 are ignored, and the chosen page must already have been instantiated.
     */
    public void updatePosition(int position, int page) {
        switch (page) {
            case 0:
                trendingFragment.scrollToPosition(position);
                break;
            case 1:
                libraryFragment.scrollToPosition(position);
                break;
        }
    }
}
