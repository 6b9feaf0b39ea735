/*
 * Supplies the walkthrough pages: one WalkthroughPageFragment per drawable in backgroundIds, each
 * given its drawable id as "bg_id".
 */
package me.frankly.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import me.frankly.R;
import me.frankly.view.fragment.WalkthroughPageFragment;

public class TutorialPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * The array length is the page count, so adding a drawable here adds a page with no other
     * change.
     */
    private int[] backgroundIds ={
            R.drawable.img_tut_1,
            R.drawable.img_tut_2,
            R.drawable.img_tut_3,
            R.drawable.img_tut_4,
            R.drawable.img_tut_5,
    };

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // generate page
        Fragment f = new WalkthroughPageFragment();
        Bundle args = new Bundle();
        // The pager asks only for positions from 0 to getCount() - 1, which keeps this index in
        // range.
        args.putInt("bg_id", backgroundIds[position]);
        f.setArguments(args);
        return f;
    }

    @Override
    public int getCount() {
        return backgroundIds.length;
    }
}
