/*
 * Callbacks for a horizontal scroll view's position changes and for the end of a scroll.
 */
package me.frankly.view;

public interface ScrollListener {
    void onScrollEnd(ObservableHorizontalScrollView view);

    void onScrolled(ObservableHorizontalScrollView view, int x, int y, int oldX, int oldY);
}
