/*
 * Adds fixed spacing around every grid cell: the full spacing on its right and a quarter of it
 * below.
 */
package me.frankly.view.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class VideoGridSpacingDecoration extends RecyclerView.ItemDecoration {
    final VideoCategoriesFragment fragment;
    private int spacing;

    public VideoGridSpacingDecoration(VideoCategoriesFragment videoCategoriesFragment, int i) {
        this.fragment = videoCategoriesFragment;
        this.spacing = i;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        rect.right = this.spacing;
        // Integer division: 16 px of spacing gives 4 px below, and any spacing under 4 px gives 0.
        rect.bottom = this.spacing / 4;
    }
}
