/*
 * Fragment-package interface that inherits the activity-package Refreshable and declares
 * refresh().
 */
package me.frankly.view.fragment;

public interface Refreshable extends me.frankly.view.activity.Refreshable {
	void refresh();
}
