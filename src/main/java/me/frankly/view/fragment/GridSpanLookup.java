/*
 * Sets span widths in SongCategFragment's two-column grid: songs with a category fill one column,
 * while other songs and the row after the last song fill both.
 */
package me.frankly.view.fragment;

class GridSpanLookup extends android.support.v7.widget.GridLayoutManager.SpanSizeLookup {
    final SongCategFragment fragment;
    GridSpanLookup(SongCategFragment fragment) {
        this.fragment = fragment;
    }

    @Override public int getSpanSize(int position) {
        if (position == fragment.songs.size()) return 2;
        return fragment.songs.get(position).getCategory() != null ? 1 : 2;
    }
}
