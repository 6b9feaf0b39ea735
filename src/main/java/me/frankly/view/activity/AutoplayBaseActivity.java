package me.frankly.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.PostsPagerAdapter;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.view.fragment.VideoPostFragment;

/**
 * Base of the screens that page through video posts (VideoPostsActivity) or the onboarding clip
 * (OnBoardingVideoActivity). Owns the pager and its adapter over items, and autoplay: when a
 * video completes, the next page follows after a short countdown and plays; after the last one
 * the replay button shows. Subclasses set items, call initViews and load further pages in loadMore.
 */
public abstract class AutoplayBaseActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {

    private static final long AUTOPLAY_DELAY = 3000;

    protected ArrayList<DiscoverableObjectsContainer> items;
    protected PostsPagerAdapter pagerAdapter;
    protected ViewPager answerPager;
    protected PagerIndicator pageIndicator;
    protected TextView replayView;
    private TextView indicatorView;
    private PopupWindow popupWindow;

    protected int currentPosition;
    protected int loadedCount;
    protected boolean loadingMore;
    protected boolean loadMoreEnabled = true;
    protected boolean autoplayEnabled = true;
    private boolean autoPlaying;

    private final Handler autoplayHandler = new Handler();
    private final Runnable autoplayNext = new Runnable() {
        @Override
        public void run() {
            if (autoPlaying && currentPosition + 1 < items.size()) {
                answerPager.setCurrentItem(currentPosition + 1, true);
                VideoPostFragment card = pagerAdapter.getCardAt(currentPosition);
                if (card != null) {
                    card.togglePlayPause();
                }
            }
        }
    };

    /**
     * Loads the next page of posts into items.
     */
    protected abstract void loadMore();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the pager of the host's layout to items; items must be set before.
     */
    protected void initViews(AutoplayBaseActivity host) {
        answerPager = (ViewPager) host.findViewById(R.id.answer_pager);
        indicatorView = (TextView) host.findViewById(R.id.tv_page_indicator);
        pagerAdapter = new PostsPagerAdapter(host.getSupportFragmentManager(), items);
        answerPager.setAdapter(pagerAdapter);
        answerPager.addOnPageChangeListener(host);
        answerPager.setOnTouchListener(host);
        pageIndicator = new PagerIndicator();
        host.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                VideoPostFragment card = pagerAdapter.getCardAt(currentPosition);
                if (card != null) {
                    card.handleTouchFlags(visibility);
                }
            }
        });
    }

    public boolean getAutoPlaying() {
        return autoPlaying;
    }

    /**
     * Autoplay mode: counts down to the next page, extraDelay ms longer than usual, or goes at
     * once when immediate is set, and plays it. It stays on until stopAutoplay (a tap on the
     * video) or the last page, after which the replay button shows. Does nothing on screens with
     * autoplay off.
     */
    public void startAutoplay(int extraDelay, boolean immediate) {
        if (!autoplayEnabled) {
            return;
        }
        autoplayHandler.removeCallbacks(autoplayNext);
        if (currentPosition + 1 < items.size()) {
            autoPlaying = true;
            autoplayHandler.postDelayed(autoplayNext, immediate ? 0 : AUTOPLAY_DELAY + extraDelay);
        } else {
            autoPlaying = false;
            if (replayView != null) {
                replayView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void stopAutoplay() {
        autoPlaying = false;
        autoplayHandler.removeCallbacks(autoplayNext);
    }

    /**
     * Shows the page number over the page at position while that page is the current one.
     */
    public void updateIndicator(boolean visible, int position) {
        if (indicatorView == null || position != currentPosition) {
            return;
        }
        indicatorView.setText((position + 1) + "/" + items.size());
        indicatorView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Full screen while a video plays.
     */
    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    /**
     * Brings the system bars back, e.g. while a video is paused or its controls show.
     */
    public void showUpcomingFeature() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * A new page drops a pending countdown and pauses the page left behind; a page chosen by hand
     * shows its play button. Near the end of the list the next posts are loaded.
     */
    @Override
    public void onPageSelected(int position) {
        VideoPostFragment left = position != currentPosition ? pagerAdapter.getCardAt(currentPosition) : null;
        currentPosition = position;
        autoplayHandler.removeCallbacks(autoplayNext);
        if (left != null) {
            left.pausePlayer(false);
        }
        VideoPostFragment card = pagerAdapter.getCardAt(position);
        if (card != null && !autoPlaying) {
            card.selectSource(false);
        }
        if (replayView != null) {
            replayView.setVisibility(View.GONE);
        }
        if (loadMoreEnabled && !loadingMore && position >= items.size() - 2) {
            loadMore();
        }
    }

    /**
     * A finger on the pager ends autoplay, as a tap on the video does.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            stopAutoplay();
        }
    }

    /**
     * Replay starts again from the first page and plays it.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_replay) {
            replayView.setVisibility(View.GONE);
            answerPager.setCurrentItem(0, false);
            VideoPostFragment card = pagerAdapter.getCardAt(0);
            if (card != null) {
                card.togglePlayPause();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    protected void onDestroy() {
        autoplayHandler.removeCallbacks(autoplayNext);
        super.onDestroy();
    }

    /**
     * Keeps the pager on a valid page as the list changes.
     */
    class PagerIndicator {

        void setCurrentItem(int position) {
            answerPager.setCurrentItem(position, false);
            currentPosition = position;
        }

        /**
         * After a removal: the current page, or the last one if it was the end.
         */
        void reset() {
            setCurrentItem(Math.max(0, Math.min(currentPosition, items.size() - 1)));
        }

        /**
         * New posts were added: the page number counts them.
         */
        void onLoadFinished() {
            updateIndicator(indicatorView != null && indicatorView.getVisibility() == View.VISIBLE, currentPosition);
        }
    }
}
