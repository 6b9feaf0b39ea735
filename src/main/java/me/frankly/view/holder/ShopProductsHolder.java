/*
 * Shows a shop's title and a horizontal, paged list of its products inside one feed row. bind sets
 * up the first page and a scroll listener. Near the end of the row, loadNextPage shows a loading
 * footer and requests the next page by feed id and nextIndex, with this holder as callback.
 * onSuccess parses the page, stores the next index and posts ProductPageAppendUi, which calls
 * appendProducts to merge the products and refresh the adapter. isLoading stays set while a page
 * request is pending and stops another from starting.
 */
package me.frankly.view.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.ProductAdapter;
import me.frankly.config.FranklyApi;
import me.frankly.listener.RequestCallback;
import me.frankly.model.response.ProductResponse;
import me.frankly.model.sale.ShopModel;
import me.frankly.model.sale.ShopModel.ProductWrapper;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;

public class ShopProductsHolder extends RecyclerView.ViewHolder implements View.OnClickListener, RequestCallback {
    /**
     * activity and layoutManager are package-private so ProductPageAppendUi and
     * ProductScrollListener can reach them.
     */
    me.frankly.view.activity.BaseActivity activity;
    LinearLayoutManager layoutManager;
    private boolean isLoading;
    /**
     * When true, the next loadNextPage call starts no request and clears the flag.
     */
    private boolean skipNextLoad;
    private EventProperties eventProperties;
    /**
     * Index of the next page to ask for. It starts at 0 and is replaced by each response's
     * next_index; a negative value stops paging.
     */
    private int nextIndex;
    private ProductAdapter productAdapter;
    private RecyclerView recyclerView;
    private String screenType;
    private TextView titleText;
    private ShopModel shopModel;
    private String feedId;
    private final String screenName;

    public ShopProductsHolder(View itemView, String screenName, String screenType, me.frankly.view.activity.BaseActivity activity, String feedId) {
        super(itemView);
        this.activity = activity;
        this.screenType = screenType;
        this.screenName = screenName;
        titleText = (TextView) itemView.findViewById(R.id.txt_product_title);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_product);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this.activity);
        this.feedId = feedId;
        // 0 is LinearLayoutManager.HORIZONTAL, so the products scroll sideways.
        layoutManager.setOrientation(0);
        recyclerView.setLayoutManager(layoutManager);
        eventProperties = new EventProperties();
    }

    public void bind(ShopModel shopModel, String source) {
        this.shopModel = shopModel;
        titleText.setText(this.shopModel.title);
        // A new adapter is created on each bind from the model's product list, source and screen
        // type.
        productAdapter = new ProductAdapter(activity, this.shopModel.products, source, screenType);
        recyclerView.setAdapter(productAdapter);
        recyclerView.addOnScrollListener(new ProductScrollListener(this));
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onError(int code, String error) {
        // The footer stays; the next scroll near the end asks for the page again.
        isLoading = false;
    }

    @Override
    public void onSuccess(Object response) {
        // While the activity is finishing, the response is ignored.
        if (!activity.isFinishing()) {
            isLoading = false;
            // The response is cast to String and parsed as JSON into a ProductResponse.
            ProductResponse productResponse = JsonUtils.fromJson((String) response, ProductResponse.class);
            // A response that cannot be parsed, or has no stream, goes to onError. isLoading is
            // already false, so the next scroll can retry.
            if (productResponse == null || productResponse.stream == null) {
                onError(1022, null);
                return;
            }
            activity.runOnUiThread(new ProductPageAppendUi(this, productResponse));
            // The next request will start from the index the server returned in this page.
            nextIndex = productResponse.next_index;
        }
    }

    void appendProducts(ArrayList<ProductWrapper> newEntities) {
        // A page arriving into an empty list is added as is. Otherwise the loading footer is
        // removed first and the new products are merged through AppHelper.addUniqueEntities.
        if (shopModel.products.size() == 0) {
            shopModel.products.addAll(newEntities);
        } else {
            productAdapter.removeLoadingFooter(false);
            AppHelper.addUniqueEntities(shopModel.products, newEntities);
        }
        productAdapter.notifyDataSetChanged();
    }

    final void loadNextPage() {
        // A page is requested only when nextIndex is not negative, no request is pending and no
        // skip is set. For example, nextIndex -1 ends paging.
        if (nextIndex >= 0 && !isLoading && !skipNextLoad) {
            isLoading = true;
            productAdapter.showLoadingFooter();
            FranklyApi.fetchPostsPaged(activity,
                    feedId, nextIndex, this);
        } else {
            // Any call that starts no load clears skipNextLoad, including calls refused because a
            // request is pending or nextIndex is negative.
            skipNextLoad = false; //this load was skipped
        }
    }

    @Override
    public void onClick(View v) {
    }
}
