/*
 * Applies one page of song search results to SongCategFragment, only while the fragment is
 * attached.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.model.newmodel.StreamHolder;
import me.frankly.util.AppHelper;
import me.frankly.util.Utilities;

class StreamLoadRunnable implements Runnable {
  final SongCategFragment fragment;
  final StreamHolder holder;

  StreamLoadRunnable (SongCategFragment fragment, StreamHolder holder) {
    this.fragment = fragment;
    this.holder = holder;
  }

  @Override
  public void run () {
    if (fragment.isAdded()) {
      fragment.showResults();

      // Empty state 13 appears only when the page is empty, there is no next page (nextIndex below
      // zero), and nothing is listed yet.
      if((holder.stream == null || holder.stream.size()==0) && fragment.nextIndex < 0 && fragment.songs.size() == 0) {
        Utilities.setupEmptyState(fragment.emptyScreen, null, 13,
            fragment.songs.size());
      }else if(fragment.searchText.length()>0 && holder.q.equalsIgnoreCase(fragment.searchText)){
        // A nextIndex of 0 means a fresh first page, so old songs are cleared before merging.
        // Later pages append, and addUniqueEntities skips duplicates.
        if(fragment.nextIndex == 0){
          fragment.songs.clear();
        }
        AppHelper.addUniqueEntities(fragment.songs, holder.stream);
        fragment.recyclerView.setVisibility(View.VISIBLE);
        fragment.adapter.notifyDataSetChanged();
        fragment.adapter.notifyDataSetChanged();
        // Stores the server's next index for the following page request.
        fragment.nextIndex = holder.next_index;
        fragment.loading = false;
      }

      if(fragment.songs.size() != 0) fragment.hideEmptyScreen();

      fragment.setLoading(false);
    }
  }
}
