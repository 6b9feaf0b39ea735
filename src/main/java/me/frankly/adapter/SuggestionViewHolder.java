/*
 * Caches one suggestion row's views and the list position it was last bound to, which
 * SuggestionAdapter.onClick reads.
 */
package me.frankly.adapter;

import android.widget.ImageView;
import android.widget.TextView;

// Referenced classes of package me.frankly.adapter:
//            SuggestionAdapter

class SuggestionViewHolder
{

    ImageView avatar;
    TextView nameView;
    int position;
    final SuggestionAdapter owner;
    ImageView loaderView;

    SuggestionViewHolder(SuggestionAdapter suggestionadapter)
    {
        super();
        owner = suggestionadapter;
    }
}
