/*
 * Contract for anything that can reload its content on demand through refresh.
 */
package me.frankly.view.activity;

public interface Refreshable {
    void refresh();
}
