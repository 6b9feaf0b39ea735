/*
 * Gives each feed row a bottom gap of half the spacing passed in, which FeedFragment takes from
 * its padding_5dp dimension.
 */
package me.frankly.view.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class FeedItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
    final FeedFragment feedFragment;
    private int spacing;

    public FeedItemDecoration(FeedFragment feedFragment, int spacing) {
        this.feedFragment = feedFragment;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, android.support.v7.widget.RecyclerView.State state) {
        // Integer division: a spacing of 11 px gives 5 px.
        outRect.bottom = spacing / 2;
    }
}
