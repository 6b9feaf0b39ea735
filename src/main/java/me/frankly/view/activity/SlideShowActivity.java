/*
 * Runs an intro slideshow whose background color blends between the entries of the colors array as
 * the pages scroll. Next advances one page, back finishes the activity, and request-call opens a
 * dialog once. On the last slide the next button is hidden, and the request-call button moves to
 * the right edge with an arrow icon. The colors array is indexed by page position, so it is used
 * as both the per-slide palette and the page count.
 */
package me.frankly.view.activity;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import me.frankly.R;
import me.frankly.adapter.IntroPagerAdapter;
import me.frankly.util.AppHelper;

public class SlideShowActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager slidesPager;
    private RelativeLayout rootLayout;
    private TextView nextButton, requestCallButton;
    /**
     * One parsable color string per slide, read by page position.
     */
    private String[] colors;
    private RequestCallDialog callRequestDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slide_show);

        slidesPager = (ViewPager) findViewById(R.id.viewpager_slides);

        IntroPagerAdapter introPagerAdapter = new IntroPagerAdapter(this, getSupportFragmentManager());
        slidesPager.setAdapter(introPagerAdapter);

        colors = getResources().getStringArray(R.array.colors);

        rootLayout = (RelativeLayout) findViewById(R.id.root_slide);
        // Sets the first slide's color up front, since no scroll callback fires before the first
        // scroll.
        rootLayout.setBackgroundColor(Color.parseColor(colors[0]));

        nextButton = (TextView) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        requestCallButton = (TextView) findViewById(R.id.btn_request_call);
        requestCallButton.setOnClickListener(this);

        findViewById(R.id.btn_back).setOnClickListener(this);
        CirclePageIndicator circleIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circleIndicator.setViewPager(slidesPager);
        // setViewPager makes the indicator the pager's page listener, so page callbacks reach this
        // activity through the indicator.
        circleIndicator.setOnPageChangeListener(this);

        callRequestDialog = new RequestCallDialog();
        callRequestDialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_next:
                // ViewPager clamps the index, so tapping next on the last page does nothing.
                slidesPager.setCurrentItem(slidesPager.getCurrentItem() + 1, true);
                break;
            case R.id.btn_request_call:
                // isAdded guards against showing the same dialog twice on quick taps.
                if (!callRequestDialog.isAdded())
                    callRequestDialog.show(getFragmentManager(), "dialog");
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The last slide has no next color, so it is skipped there; for example position 1, offset
        // 0.5 blends colors[1] and colors[2] halfway.
        if (position < colors.length - 1) {
            int color = AppHelper.blendColors(Color.parseColor(colors[position]), Color.parseColor(colors[position + 1]), positionOffset);
            rootLayout.setBackgroundColor(color);
        }
    }

    @Override
    public void onPageSelected(int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) requestCallButton.getLayoutParams();
        // Whether this is the last slide is judged from colors.length, not from the adapter's page
        // count.
        if (position < colors.length - 1) {
            nextButton.setVisibility(View.VISIBLE);
            // Passing 0 removes the right-alignment rule set on the last slide.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            requestCallButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            nextButton.setVisibility(View.INVISIBLE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        requestCallButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_next_small_white, 0);
    }
        // Reapplying the params makes the rule change take effect in the layout.
        requestCallButton.setLayoutParams(layoutParams);
}

/**
 * Required by OnPageChangeListener; scroll state is ignored.
 */
@Override
public void onPageScrollStateChanged(int state) {

}
}
