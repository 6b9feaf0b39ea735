/*
 * Handles the explore request for ChannelGridFragment: a parsed response is applied on the UI
 * thread by ChannelResponseRunnable, and a failure shows an error state only while the first page
 * is loading.
 */
package me.frankly.view.fragment;

import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.ChannelResponse;
import me.frankly.util.JsonUtils;

class ChannelCallback implements RequestCallback {
	final ChannelGridFragment fragment;

	ChannelCallback(ChannelGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object data) {
		if (!fragment.isAdded()) return;
		ChannelResponse response = JsonUtils.fromJson((String) data, ChannelResponse.class);
		if (response != null) fragment.getActivity().runOnUiThread(new ChannelResponseRunnable(this, response));
		else onError(1022, null); // response could not be parsed
	}

	@Override
	public void onError(int errorCode, String message) {
		// Errors for later pages are dropped so loaded items stay visible; updateList with null
		// only refreshes the adapter before the error is shown.
		if (!fragment.isAdded() || fragment.page != 0) return;
		fragment.updateList(null, false);
		fragment.showError(errorCode);
	}

	@Override
	public void onComplete() {
	}
}
