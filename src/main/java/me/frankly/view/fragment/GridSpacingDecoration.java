/*
 * Gives every grid cell the same offsets: the full spacing on its right and half of it below, with
 * no left or top offset.
 */
package me.frankly.view.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    final SongCategoryFragment fragment;
    private int spacing;

    public GridSpacingDecoration(SongCategoryFragment songCategoryFragment, int itemSpacing) {
        this.fragment = songCategoryFragment;
        this.spacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = spacing;
        // Half the spacing goes below each cell; for example, 16 px spacing leaves 8 px between
        // rows.
        outRect.bottom = spacing / 2;
    }

}
