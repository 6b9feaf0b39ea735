/*
 * Feeds onboarding slides to the pager, one OnboardingSlideFragment per entry of three parallel
 * resource arrays. The slide count comes from the title array, so the subtext and background
 * arrays are read at the same positions and need at least as many entries.
 */
package me.frankly.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import me.frankly.R;
import me.frankly.view.fragment.OnboardingSlideFragment;

public class IntroPagerAdapter extends TutorialPagerAdapter {

    String[] titles, subTexts;
    TypedArray bgImages;


    public IntroPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        titles = context.getResources().getStringArray(R.array.slides_title);
        subTexts = context.getResources().getStringArray(R.array.slides_sub_text);
        bgImages = context.getResources().obtainTypedArray(R.array.bg_images);
    }

    @Override
    public Fragment getItem(int position) {
        OnboardingSlideFragment fragment = new OnboardingSlideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",titles[position]);
        bundle.putString("decription",subTexts[position]);
        // If the background array has no resource at this index, the id passed on is -1.
        bundle.putInt("bg_image",bgImages.getResourceId(position, -1));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
