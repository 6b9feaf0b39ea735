/*
 * Handles the unblock request started by DiscoverUserListAdapter.unblockUser. Progress is shown on
 * start and dismissed first on both outcomes, even when the activity is finishing; only when it is
 * not finishing is the adapter's isRequesting flag cleared and a message shown.
 */
package me.frankly.adapter;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.postrequest.UserIdOnlyRequest;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.JsonUtils;

class UnblockCallback implements RequestCallback {

  final DiscoverableObjectsContainer item;

  final DiscoverUserListAdapter adapter;

  UnblockCallback(DiscoverUserListAdapter adapter, DiscoverableObjectsContainer item) {
    this.adapter = adapter;
    this.item = item;
  }

  @Override
  public void onStart() {
    adapter.activity.showProgress();
  }

  @Override
  public void onError(int code, String data) {
    adapter.activity.dismissProgress();
    if (!adapter.activity.isFinishing()) {
      adapter.isRequesting = false;
      FranklyApi.showErrorCode(adapter.activity, code, data);
    }
  }

  @Override
  public void onSuccess(Object obj) {
    adapter.activity.dismissProgress();
    if (!adapter.activity.isFinishing()) {
      adapter.isRequesting = false;
      // Success means the body parses as UserIdOnlyRequest; then a ReloadTask for this callback is
      // posted to the UI thread and a success message is shown. A body that does not parse shows
      // the generic API failure message instead.
      final UserIdOnlyRequest req = JsonUtils.fromJson((String) obj,
              UserIdOnlyRequest.class);
      if (req != null) {
        adapter.activity.runOnUiThread(new ReloadTask(this));
        FranklyApi.showError(adapter.activity, R.string.success_user_unblocked);
      } else {
        FranklyApi.showError(adapter.activity, R.string.error_api_failure);
      }
    }
  }
}
