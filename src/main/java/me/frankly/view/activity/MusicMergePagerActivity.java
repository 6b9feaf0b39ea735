/*
 * Shows a two-page pager with a tab strip above it, reusing the notification layout's pager, tab
 * and indicator views under server and local labels. Tapping a tab either moves the pager to that
 * page or, if that page is already showing, calls the adapter's updatePosition. When a page is
 * selected, that tab gets the theme color and a visible indicator, and the other tab is greyed
 * out. The currentPage field records the last page selected.
 */
package me.frankly.view.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import me.frankly.R;

public class MusicMergePagerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String TAG = MusicMergePagerActivity.class.getName();
    private String className = MusicMergePagerActivity.class.getName();
    private ViewPager pager;
    private TextView leftTab, rightTab;
    private View leftIndicator, rightIndicator;
    private MusicPagerAdapter pagerAdapter;
    /**
     * Starts at 0, but onPageSelected is not called for the first page shown, so the tab colors at
     * start come from the layout.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setDisplayShowHomeEnabled(true);
        pager = (ViewPager) findViewById(R.id.act_notification_viewpager1);
        pagerAdapter = new MusicPagerAdapter(this, getSupportFragmentManager());

        pager.setAdapter(pagerAdapter);

        leftTab = (TextView) findViewById(R.id.tv_notification_left);
        rightTab = (TextView) findViewById(R.id.tv_notification_right);

        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);

        leftIndicator = findViewById(R.id.view_notification_left);
        rightIndicator = findViewById(R.id.view_notification_right);

        leftTab.setText(R.string.label_from_server);
        rightTab.setText(R.string.label_from_local);

        // Registered only after both tabs and indicators are looked up, because onPageSelected
        // uses all four views.
        pager.setOnPageChangeListener(this);

    }

    /**
     * Required by OnPageChangeListener; scroll progress is ignored here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {
        Log.i(className, "onPageSelected " + position);
        currentPage = position;
        // Only positions 0 and 1 are styled; any other position leaves both tabs as they were.
        if (currentPage == 0) {
            leftTab.setTextColor(getResources().getColor(R.color.app_theme_color));
            leftIndicator.setVisibility(View.VISIBLE);
            rightTab.setTextColor(getResources().getColor(R.color.current_text_blackcolor_54));
            rightIndicator.setVisibility(View.INVISIBLE);
        } else if (currentPage == 1) {
            rightTab.setTextColor(getResources().getColor(R.color.app_theme_color));
            rightIndicator.setVisibility(View.VISIBLE);
            leftTab.setTextColor(getResources().getColor(R.color.current_text_blackcolor_54));
            leftIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_notification_left: {
                // Tapping the tab of the page already showing does not switch pages; it calls
                // updatePosition(0, 0) on the adapter instead.
                if (pager.getCurrentItem() == 0) {
                    pagerAdapter.updatePosition(0,0);

                } else {
                pager.setCurrentItem(0, true);
                }

                break;
            }
            case R.id.tv_notification_right: {
                if (pager.getCurrentItem() == 1) {
                    // Same as the left tab, except the second argument is 1 for the right page.
                    pagerAdapter.updatePosition(0,1);

                } else{
                    pager.setCurrentItem(1, true);
                 }
                break;
            }

        }

    }

}
