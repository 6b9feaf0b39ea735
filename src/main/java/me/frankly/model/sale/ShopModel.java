package me.frankly.model.sale;

import java.util.ArrayList;

import me.frankly.model.newmodel.UniqueEntity;

/**
 * A shop card of the feed: a title and its products.
 */
public class ShopModel extends UniqueEntity {
    public String title;
    public ArrayList<ProductWrapper> products;

    /**
     * One element of a product list; the same product is the same item.
     */
    public static class ProductWrapper extends UniqueEntity {
        public ProductModel product;

        @Override
        public String getId() {
            return product == null ? null : product.id;
        }
    }
}
