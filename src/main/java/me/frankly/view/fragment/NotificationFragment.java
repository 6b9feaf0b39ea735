/*
 * Hosts a two-page ViewPager of child fragments, with two tab labels and two indicator views above
 * it. Selecting a page, by swipe or by tapping a tab, recolors the tabs, shows the active page's
 * indicator and sends an analytics event. Tapping the tab of the page already shown reloads that
 * page through the adapter instead of switching. refresh lets other code reload both pages.
 */
package me.frankly.view.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.adapter.HomePagerAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.util.AnalyticsHelper;

public class NotificationFragment extends BaseFragment implements android.support.v4.view.ViewPager.OnPageChangeListener, View.OnClickListener {

    private static final String logTag = null;
    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;
    private TextView leftTab;
    private TextView rightTab;
    private View leftIndicator;
    private View rightIndicator;
    private String tag = "NotificationFragment";
    /**
     * Mirrors the pager's last selected position and is written only in onPageSelected.
     */
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_notification, container, false);
        FranklyApi.deprecatedNoOp("NotificationActivity");
        viewPager = (ViewPager) rootView.findViewById(R.id.act_notification_viewpager1);
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        leftTab = (TextView) rootView.findViewById(R.id.tv_notification_left);
        rightTab = (TextView) rootView.findViewById(R.id.tv_notification_right);
        leftTab.setOnClickListener(this);
        rightTab.setOnClickListener(this);
        leftIndicator = rootView.findViewById(R.id.view_notification_left);
        rightIndicator = rootView.findViewById(R.id.view_notification_right);
        viewPager.setOnPageChangeListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.i(tag, "onPageSelected " + position);
        currentPage = position;
        // Page 0 gets the theme color and a visible left indicator while the right tab is dimmed;
        // page 1 gets the reverse. Any other position changes nothing.
        if (currentPage == 0) {
            AnalyticsHelper.trackEvent("notification_you");
            leftTab.setTextColor(getResources().getColor(R.color.app_theme_color));
            leftIndicator.setVisibility(View.VISIBLE);
            rightTab.setTextColor(getResources().getColor(R.color.current_text_blackcolor_54));
            rightIndicator.setVisibility(View.INVISIBLE);
        } else if (currentPage == 1) {
            AnalyticsHelper.trackEvent("notification_new");
            rightTab.setTextColor(getResources().getColor(R.color.app_theme_color));
            rightIndicator.setVisibility(View.VISIBLE);
            leftTab.setTextColor(getResources().getColor(R.color.current_text_blackcolor_54));
            leftIndicator.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_notification_left:
                // If the tab's page is already showing, it is reloaded with refreshItem; otherwise
                // the pager scrolls with animation and onPageSelected updates the tabs. The right
                // tab does the same for page 1.
                if (viewPager.getCurrentItem() == 0)
                    pagerAdapter.refreshItem(0, 0);
                else
                    viewPager.setCurrentItem(0, true);
                break;
            case R.id.tv_notification_right:
                if (viewPager.getCurrentItem() == 1)
                    pagerAdapter.refreshItem(0, 1);
                else
                    viewPager.setCurrentItem(1, true);
                break;
        }
    }

    /**
     * Reloads both pages through refreshItem(0, 0) and refreshItem(0, 1), whatever position is
     * passed.
     */
    public void refresh(int position) {
        pagerAdapter.refreshItem(0, 0);
        pagerAdapter.refreshItem(0, 1);
    }


}
