package me.frankly.model.sale;

/**
 * A product shown in a shop card; primary_link is where its buy button leads.
 */
public class ProductModel {
    public String id;
    public String name;
    public String description;
    public String image;
    public String primary_button;
    public String primary_link;
}
