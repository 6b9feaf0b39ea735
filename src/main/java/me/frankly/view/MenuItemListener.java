package me.frankly.view;

/**
 * Told which item of a FranklySpinner menu was picked. Implementers take it under the name they
 * use; the spinner calls onItemSelected.
 */
public interface MenuItemListener {

    default void onItemSelected(int position) {
        onMenuItemSelected(position);
    }

    default void onMenuItemSelected(int position) {
        onSpinnerItemSelected(position);
    }

    default void onSpinnerItemSelected(int position) {
        onItemClick(position);
    }

    default void onItemClick(int position) {
    }
}
