/*
 * Passes the adapter's current list through unchanged. Filter runs performFiltering on a worker
 * thread and publishResults on the UI thread, where the adapter is refreshed, or invalidated when
 * the list is empty.
 */
package me.frankly.adapter;

import android.widget.Filter;

// Referenced classes of package me.frankly.adapter:
//            SuggestionAdapter

class SuggestionFilter extends Filter
{

    final SuggestionAdapter owner;

    SuggestionFilter(SuggestionAdapter suggestionadapter)
    {
        super();
        owner = suggestionadapter;
    }

    @Override
    protected Filter.FilterResults performFiltering(CharSequence charsequence)
    {
        Filter.FilterResults filterresults = new Filter.FilterResults();
        // The constraint is ignored, and the adapter's own list is returned as the result.
        filterresults.values = owner.items;
        filterresults.count = owner.items.size();
        return filterresults;
    }

    @Override
    protected void publishResults(CharSequence charsequence, Filter.FilterResults filterresults)
    {
        // A count of 0 invalidates the adapter rather than only refreshing it.
        if (filterresults != null && filterresults.count > 0)
        {
            owner.notifyDataSetChanged();
            return;
        } else
        {
            owner.notifyDataSetInvalidated();
            return;
        }
    }
}
