/*
 * Binds one product card, logs a "Product viewed" event on each bind, and opens the product link
 * when the buy button is tapped. The button is tagged with the bound ProductModel, so the click
 * needs no position lookup. When the list holds exactly one item, the card is widened to nearly
 * the screen width. The first such bind records the layout's original width, so a later bind in a
 * longer list can restore it.
 */
package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.model.sale.ProductModel;
import me.frankly.util.AppHelper;
import me.frankly.util.IntentUtils;

public class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView titleText;
    private TextView descriptionText;
    private ImageView productImage;
    private TextView buyButton;
    private View itemView;
    private RelativeLayout productLayout;
    private ProductAdapter owner;
    final ProductAdapter adapter;
    private int cardWidth;
    private Integer originalWidth;

    public ProductHolder(ProductAdapter adapter, View itemView, ProductAdapter owner) {
        super(itemView);
        this.adapter = adapter;
        this.owner = owner;
        this.itemView = itemView;
        titleText = (TextView) itemView.findViewById(R.id.txt_product_item_title);
        descriptionText = (TextView) itemView.findViewById(R.id.txt_product_description);
        productImage = (ImageView) itemView.findViewById(R.id.img_product);
        buyButton = (TextView) itemView.findViewById(R.id.btn_buy_now);
        productLayout = (RelativeLayout) itemView.findViewById(R.id.rl_product);
        buyButton.setOnClickListener(this);
    }

    final void bindProduct(int position) {
        // The position must hold a real product. ProductAdapter creates this holder only for
        // wrappers with a non-null product.
        ProductModel product = adapter.products.get(position).product;
        adapter.trackProductEvent(product, "Product viewed");
        titleText.setText(product.name);
        descriptionText.setText(product.description);
        ImageLoader.getInstance().displayImage(product.image, productImage);
        buyButton.setText(product.primary_button);
        buyButton.setTag(product);
        // a single product card is sized from the screen width
        if(owner.getItemCount() == 1) {
            android.support.v7.widget.RecyclerView.LayoutParams layoutParams = (android.support.v7.widget.RecyclerView.LayoutParams) productLayout.getLayoutParams();
            // Example: with a 1080 px screen, margin plus elevation of 24 px and a corner radius
            // of 20 px, totalPadding is 0.3 × 20 + 24 = 30 and cardWidth is 1080 − 120 = 960.
            double screenSize = AppHelper.getScreenSize(adapter.activity).x;
            double horizontal_space = adapter.activity.getResources().getDimension(R.dimen.card_horizontal_margin)
                                    + adapter.activity.getResources().getDimension(R.dimen.card_elevation);
            double totalPadding = (1 - 0.7) * adapter.activity.getResources().getDimension(R.dimen.card_corner_radius) + horizontal_space;
            cardWidth = (int)(screenSize - totalPadding * 4);
            // Recorded once per holder, before the first override, so it keeps the layout's own
            // width.
            if(originalWidth == null) {
                originalWidth = layoutParams.width;
            }
            layoutParams.width = cardWidth;
            itemView.setLayoutParams(layoutParams);
        } else if(originalWidth != null) {
            android.view.ViewGroup.LayoutParams layoutParams = productLayout.getLayoutParams();
            layoutParams.width = originalWidth;
            itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_buy_now) {
            ProductModel product = (ProductModel) v.getTag();
            // A null tag means no product is bound, so the tap is ignored.
            if(product != null) {
                IntentUtils.openWithChooser(adapter.activity, product.primary_link);
                adapter.trackProductEvent(product, "Product clicked");
            }
        }
    }
}
