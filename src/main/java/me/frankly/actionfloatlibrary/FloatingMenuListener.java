package me.frankly.actionfloatlibrary;

/**
 * Told when a FloatingActionsMenu opens or closes.
 */
public interface FloatingMenuListener {
    void onMenuExpanded();

    void onMenuCollapsed();
}
