/*
 * Tells the two-column category grid how many columns each adapter position spans.
 */
package me.frankly.view.fragment;

import android.support.v7.widget.GridLayoutManager;


class CategorySpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final VideoCategoriesFragment fragment;

    CategorySpanSizeLookup(VideoCategoriesFragment videoCategoriesFragment) {
        this.fragment = videoCategoriesFragment;
    }

    @Override
    public int getSpanSize(int i) {
        // A position equal to the list size is the extra row after the last entry, so it spans
        // both columns.
        if (i == this.fragment.items.size()) {
            return 2;
        }
        // Entries with a category fill one column; entries without one span the full width.
        return this.fragment.items.get(i).getCategory() != null ? 1 : 2;
    }
}
