package me.frankly.view.fragment;

import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.PostCountModel;
import me.frankly.model.newmodel.PostCountResponse;
import me.frankly.model.newmodel.SearchContainer;
import me.frankly.util.JsonUtils;

/**
 * Copies per-channel update counts onto the loaded containers, then refreshes the grid.
 */
class PostCountCallback implements RequestCallback {
	final ChannelGridFragment fragment;

	PostCountCallback(ChannelGridFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(Object data) {
		if (!fragment.isAdded()) return;
		PostCountResponse postCountModel = JsonUtils.fromJson((String) data, PostCountResponse.class);
		if (postCountModel != null) {
			// Matched by channel id. The inner break stops at the first matching container. A
			// container without a channel is skipped.
			for (PostCountModel model : postCountModel.getCounts()) {
				for (SearchContainer container : fragment.containers) {
					if (container.getChannel() != null) {
						if (container.getChannel().getChannel_id().equals(model.getChannel_id())) {
							container.getChannel().setNew_updates_count(model.getCount());
							break;
						}
					}
				}
			}
			// A null list means the adapter keeps its items and is only re-notified about the
			// counts changed in place.
			fragment.updateList(null, false);
		} else onError(1022, null); // response could not be parsed

	}

	@Override
	public void onError(int errorCode, String message) {
	}

	@Override
	public void onComplete() {
	}
}
