package me.frankly.model;

import java.util.ArrayList;

/**
 * The categories a user picked, as saved by AppPreferences.saveSelectedCategories.
 */
public class CategorySubmissionRequest {
    private ArrayList<String> category_ids;

    public ArrayList<String> getCategory_ids() {
        return category_ids;
    }

    public void setCategory_ids(ArrayList<String> category_ids) {
        this.category_ids = category_ids;
    }
}
