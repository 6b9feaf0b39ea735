/*
 * Adds spacing to the right of each song item and a quarter of that spacing below it.
 */
package me.frankly.view.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration extends android.support.v7.widget.RecyclerView.ItemDecoration {
  final SongCategFragment fragment;
  private int spacing;

  public SpacingItemDecoration(SongCategFragment fragment, int spacing) {
    this.fragment = fragment;
    this.spacing = spacing;
  }
  @Override
  public void getItemOffsets (Rect outRect, View view, RecyclerView parent, android.support.v7.widget.RecyclerView.State state) {
    outRect.right = spacing;
    // Integer division applies: a spacing of 10 gives a right offset of 10 and a bottom offset of
    // 2. The left and top offsets are not set.
    outRect.bottom = spacing / 4;
  }
}
