/*
 * Posts the fragment's error state unless the fragment is detached or already has items; code 1025
 * passes through as the no-internet state, and any other code becomes 1027, which falls into the
 * generic server-error branch.
 */
package me.frankly.view.fragment;

class ErrorStateRunnable implements Runnable {
	final ChannelGridFragment fragment;
	final int errorCode;

	ErrorStateRunnable(ChannelGridFragment fragment, int errorCode) {
		this.fragment = fragment;
		this.errorCode = errorCode;
	}

	@Override
	public void run() {
		if (!fragment.isAdded() || fragment.containers.size() > 0) return;
		switch (errorCode) {
			case 1025:
				fragment.showErrorState(1025);
				break;

			default:
				fragment.showErrorState(1027);
				break;
		}
	}
}
