/*
 * Holds one page of products together with the index to request next.
 */
package me.frankly.model.response;

import java.util.ArrayList;

import me.frankly.model.sale.ShopModel.ProductWrapper;

public class ProductResponse {

    public int next_index;
    public ArrayList<ProductWrapper> stream;

}
