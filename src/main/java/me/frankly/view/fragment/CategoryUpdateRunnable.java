/*
 * Records a picked category on the upload fragment when run, storing its id as groupId and its
 * title as categoryName.
 */
package me.frankly.view.fragment;

/**
 * Takes the category picked on the category screen as the upload's category.
 */
class CategoryUpdateRunnable implements Runnable {
    final AudioUploadFragment fragment;
    final String categoryTitle;
    final String categoryId;

    CategoryUpdateRunnable(AudioUploadFragment fragment, String categoryTitle, String categoryId) {
        this.fragment = fragment;
        this.categoryTitle = categoryTitle;
        this.categoryId = categoryId;
    }

    @Override
    public void run() {
        fragment.groupId = categoryId;
        fragment.categoryName = categoryTitle;
        // The fields above are set even when categoryEdit is null, so the choice is kept while
        // that view is absent.
        if (fragment.categoryEdit != null) {
            fragment.categoryEdit.setText(categoryTitle);
        }
    }
}
