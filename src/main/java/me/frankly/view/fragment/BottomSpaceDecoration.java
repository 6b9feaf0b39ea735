/*
 * Adds empty space below each RecyclerView item, equal to half of the margin passed in at
 * construction.
 */
package me.frankly.view.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class BottomSpaceDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {

    final ProfileFragment fragment;
    private int bottomMargin;

    public BottomSpaceDecoration(ProfileFragment fragment, int bottomMargin) {
        this.fragment = fragment;
        this.bottomMargin = bottomMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, android.support.v7.widget.RecyclerView.State state) {
        // Every item gets the same bottom inset, and integer division rounds down. For example, a
        // margin of 24 gives 12 pixels, and a margin of 25 also gives 12.
        outRect.bottom = bottomMargin / 2;
    }

}
