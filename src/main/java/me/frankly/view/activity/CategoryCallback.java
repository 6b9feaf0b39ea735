/*
 * Loads a category behind a progress dialog and opens it; the dialog is dismissed before the
 * response is parsed.
 */
package me.frankly.view.activity;

import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.CategoryModel;
import me.frankly.util.JsonUtils;

class CategoryCallback implements RequestCallback {

    final BaseActivity activity;

    CategoryCallback(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.showProgress();
    }

    @Override
    public void onSuccess(Object response) {
        activity.dismissProgress();
        CategoryModel categoryModel =
                JsonUtils.fromJson((String) response, CategoryModel.class);
        // A response that does not parse into a CategoryModel is routed through onError with code
        // 1022 and no message, so it takes the same error path as a failed request.
        if (categoryModel == null)
            onError(1022, null);
        else
            activity.openCategory(categoryModel);
    }

    @Override
    public void onError(int code, String errorMsg) {
        FranklyApi.showErrorCode(activity, code, errorMsg);
        activity.dismissProgress();
    }

}
