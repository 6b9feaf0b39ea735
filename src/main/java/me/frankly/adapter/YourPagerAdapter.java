/*
 * Supplies the two pages of a ViewPager. Page 0 is a FindFriendFragment with screen type
 * "friend_your". Any other index gets a ShareInviteFragment with screen type "contact_your". Each
 * call builds a new fragment with its own argument Bundle.
 */
package me.frankly.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.FindFriendFragment;
import me.frankly.view.fragment.ShareInviteFragment;

public class YourPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter
{

    /**
     * This is public, static and not final. Raising it above 2 would add more ShareInviteFragment
     * pages.
     */
    public static int PAGE_COUNT = 2;

    public YourPagerAdapter(android.support.v4.app.FragmentManager ab)
    {
        super(ab);
    }

    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int i)
    {
        Bundle bundle = new Bundle();
        BaseFragment fragment;
        if (i == 0)
        {
            FindFriendFragment findfriendfragment = new FindFriendFragment();
            fragment = findfriendfragment;
            bundle.putString("screen type", "friend_your");
            findfriendfragment.setArguments(bundle);
        } else
        {
            ShareInviteFragment shareinvitefragment = new ShareInviteFragment();
            fragment = shareinvitefragment;
            bundle.putString("screen type", "contact_your");
            shareinvitefragment.setArguments(bundle);
        }
        return fragment;
    }
}
