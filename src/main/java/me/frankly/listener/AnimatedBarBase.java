package me.frankly.listener;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener that hides a bar when the list scrolls down past a threshold and shows it again
 * when the list scrolls back up. Subclasses move the bar under the names they use.
 */
public abstract class AnimatedBarBase extends RecyclerView.OnScrollListener {

    private static final int HIDE_THRESHOLD = 20;
    private int scrolledDistance = 0;
    private boolean barVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (scrolledDistance > HIDE_THRESHOLD && barVisible) {
            hide();
            barVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !barVisible) {
            show();
            barVisible = true;
            scrolledDistance = 0;
        }
        if ((barVisible && dy > 0) || (!barVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public void show() {
        onShow();
    }

    public void hide() {
        onHide();
    }

    public void onShow() {
        showToolbar();
    }

    public void onHide() {
        hideToolbar();
    }

    public void showToolbar() {
    }

    public void hideToolbar() {
    }
}
