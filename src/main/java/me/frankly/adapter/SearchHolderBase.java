/*
 * Common base for row holders whose whole row is clicked. It carries the adapter and the bound
 * position.
 */
package me.frankly.adapter;

class SearchHolderBase {

    final SearchResultsAdapter owner;
    /**
     * Rewritten on every bind, so it always matches the row the view currently shows.
     */
    int position;

    SearchHolderBase(SearchResultsAdapter owner) {
        this.owner = owner;
    }
}
