package me.frankly.view.fragment;

/**
 * Single-method contract for any screen that can be told to reload its data.
 */
public interface Refreshable {
	void refresh();
}
