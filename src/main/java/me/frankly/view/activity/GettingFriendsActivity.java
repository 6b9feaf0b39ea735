package me.frankly.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import me.frankly.R;
import me.frankly.adapter.YourPagerAdapter;

/**
 * Find friends: a pager with the friends found on the service and the contacts to invite.
 */
public class GettingFriendsActivity extends BaseActivity {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getting_friends);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setupActionBar();
        setTitle(getString(R.string.find_friends));
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new YourPagerAdapter(getSupportFragmentManager()));
    }
}
