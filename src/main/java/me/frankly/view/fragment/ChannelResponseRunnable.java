/*
 * Applies a parsed channel response on the UI thread: stream entries without a group are dropped,
 * the rest are merged into the fragment's containers through AppHelper.addUniqueEntities, marked
 * to show on remote and set on the adapter. An empty adapter shows the 1026 no-results state;
 * otherwise the search button is shown.
 */
package me.frankly.view.fragment;

import android.view.View;

import me.frankly.model.newmodel.ChannelResponse;
import me.frankly.util.AppHelper;

class ChannelResponseRunnable implements Runnable {
	final ChannelCallback callback;
	final ChannelResponse response;

	ChannelResponseRunnable(ChannelCallback callback, ChannelResponse response) {
		this.callback = callback;
		this.response = response;
	}

	@Override
	public void run() {
		if (!callback.fragment.isAdded()) return;
		AppHelper.addUniqueEntities(callback.fragment.containers, callback.fragment.removeEmptyContainers(response.getStream()));
		callback.fragment.setShowOnRemote(callback.fragment.containers, true);
		callback.fragment.adapter.setItems(callback.fragment.containers);
		callback.fragment.adapter.notifyDataSetChanged();
		if (callback.fragment.adapter.getCount() == 0)
			callback.fragment.showErrorState(1026);
		else callback.fragment.searchButton.setVisibility(View.VISIBLE);
	}
}
