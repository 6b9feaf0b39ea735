/*
 * Pages through a list of discover containers, building one video fragment per post with the post
 * serialized to JSON in its arguments. The pager type picks the fragment class, and the screen
 * mode is passed as set only to the first page. The update mode decides whether existing pages
 * survive notifyDataSetChanged. Fragments currently instantiated are kept in a map by position, so
 * getCardAt can reach a live page; destroyItem drops them again.
 */
package me.frankly.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.JsonUtils;
import me.frankly.view.fragment.OnboardingVideoFragment;
import me.frankly.view.fragment.VideoAnswerFragment;
import me.frankly.view.fragment.VideoPostFragment;

public class PostsPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private int screenMode;
    private String parentScreen;
    private ListUpdateMode mode;
    private PagerType pagerType;

    /**
     * The same list object the caller passed in, so getCount follows changes the caller makes to
     * it.
     */
    private ArrayList<DiscoverableObjectsContainer> items;
    /**
     * Position to live fragment, filled in instantiateItem and cleared in destroyItem.
     */
    private HashMap<Integer,Fragment> fragments;

    public PostsPagerAdapter(FragmentManager fm, ArrayList<DiscoverableObjectsContainer> posts) {
        super(fm);
        items = posts;
        fragments = new HashMap<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        // A pagerType that was never set is null and so yields onboarding pages.
        if(pagerType==PagerType.POSTS) {
            f = new VideoAnswerFragment();
        }else{
            f = new OnboardingVideoFragment();
        }
        String jsonPost = JsonUtils.toJson(items.get(position).getPost());
        Bundle args = new Bundle();
        args.putString("post_obj", jsonPost);
        args.putString("mParentScreen",parentScreen);
        // Example: with screenMode 1, page 0 gets 1 and pages 1 and later get 3. With screenMode
        // 3, every page gets 3. An unset screenMode is 0, which page 0 then receives.
        if(screenMode!=3 && position == 0){
            args.putInt("screen_mode",screenMode);
        }else {
            args.putInt("screen_mode", 3);
        }
        args.putInt("position",position);

        f.setArguments(args);
        return f;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may hand back a restored fragment instead of calling getItem; either way
        // it is recorded here.
        Fragment f = (Fragment) super.instantiateItem(container, position);
        if(f!=null){
            fragments.put(position, f);
        }
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the base class tears the page down, so getCardAt no longer
        // returns it.
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public void setParentScreen(String parentScreen) {
        this.parentScreen = parentScreen;
    }

    public void setScreenMode(int mode){
        screenMode = mode;
    }

    public VideoPostFragment getCardAt(int i) {
        // Returns null when no page is recorded at i or the page is not a VideoPostFragment.
        if (fragments.get(i) instanceof VideoPostFragment) {
            return (VideoPostFragment) fragments.get(i);
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // -1 is PagerAdapter.POSITION_UNCHANGED and -2 is POSITION_NONE. A mode never set is null
        // and counts as DELETE, so every page is recreated on notifyDataSetChanged.
        return mode==ListUpdateMode.APPEND ? -1 : -2;
    }

    public void setMode(ListUpdateMode mode) {
        this.mode = mode;
    }

    public void setPagerType(PagerType type) {
        pagerType = type;
    }
}
