package me.frankly.view.fragment;

import android.support.v7.widget.GridLayoutManager;

/**
 * These span sizes assume the two-column grid set in SongCategoryFragment, so the two must be kept
 * in sync.
 */
class CategorySpanLookup extends GridLayoutManager.SpanSizeLookup {

    final SongCategoryFragment parent;

    CategorySpanLookup(SongCategoryFragment songCategoryFragment) {
        this.parent = songCategoryFragment;
    }

    // the item after the last category spans the whole row
    @Override
    public int getSpanSize(int index) {
        return index == parent.categories.size() ? 2 : 1;
    }
}
