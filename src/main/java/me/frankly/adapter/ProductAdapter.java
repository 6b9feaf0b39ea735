/*
 * Lists products from a list of wrappers, where a wrapper with a null product stands for the
 * loading footer at the end. showLoadingFooter and removeLoadingFooter act only when the last
 * entry calls for it, so repeated calls never stack or over-remove footers. Holders report view
 * and click events through trackProductEvent, which tags each event with this screen's name and
 * type.
 */
package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.sale.ProductModel;
import me.frankly.model.sale.ShopModel;
import me.frankly.model.tracking.EventProperties;
import me.frankly.view.activity.BaseActivity;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<ShopModel.ProductWrapper> products;
    BaseActivity activity;
    private String screenType, screenName;

    public ProductAdapter(BaseActivity activity, ArrayList<ShopModel.ProductWrapper> products, String screenName, String screenType) {
        this.activity = activity;
        // The caller's list is stored as is, so adding or removing the footer here changes that
        // list too.
        this.products = products;
        this.screenName = screenName;
        this.screenType = screenType;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    // a wrapper without a product is the loading footer (type 0)
    @Override
    public int getItemViewType(int position) {
        // By this rule any position could be a footer, but the methods below only add and remove
        // one at the end.
        return products.get(position).product == null ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ProductHolder)
            ((ProductHolder)holder).bindProduct(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            viewHolder = new LoaderHolder(this, new ImageView(activity));
        }
        else {
            View listItem = LayoutInflater.from(activity).inflate(R.layout.list_item_product, viewGroup, false);
            viewHolder = new ProductHolder(this, listItem, this);
        }
        return viewHolder;
    }

    public void showLoadingFooter() {
        // Example: with products [A, B], a wrapper is appended and position 2 is inserted. A
        // second call sees a null product last and does nothing.
        if(products.size() == 0 || products.get(products.size()-1).product != null) {
            products.add(new ShopModel.ProductWrapper());
            notifyItemInserted(products.size() - 1);
        }
    }

    public void removeLoadingFooter(boolean shouldScroll) {
        // Only a trailing footer is removed, and the whole list is then redrawn.
        if(products.size() != 0 && products.get(products.size()-1).product == null) {
            products.remove(products.size()-1);
            notifyDataSetChanged();
        }
    }

    void trackProductEvent(ProductModel product, String event) {
        EventProperties properties = new EventProperties();
        properties.screen_type = screenType;
        properties.screen_name = screenName;
        properties.entity_id = product.id;
        properties.entity_discription = product.name;
        properties.entity_link = product.primary_link;
        activity.trackEvent(event, properties);
    }
}
