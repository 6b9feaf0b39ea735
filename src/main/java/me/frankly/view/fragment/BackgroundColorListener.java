/*
 * Paints the layout behind the floating action menu translucent black while the menu is open and
 * transparent again once it collapses.
 */
package me.frankly.view.fragment;

import me.frankly.R;
import me.frankly.actionfloatlibrary.FloatingMenuListener;

class BackgroundColorListener implements FloatingMenuListener {
    final RecordFragment owner;

    BackgroundColorListener(RecordFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMenuExpanded() {
        owner.fabButtonsLayout.setBackgroundColor(owner.activity.getResources().getColor(R.color.black_alpha_75));
    }

    @Override
    public void onMenuCollapsed() {
        owner.fabButtonsLayout.setBackgroundColor(owner.activity.getResources().getColor(R.color.transparent_color));
    }
}
