/*
 * Tells PostsPagerAdapter whether existing pages are kept (APPEND) or recreated (DELETE) on a data
 * change.
 */
package me.frankly.adapter;

public enum ListUpdateMode {
    APPEND,
    DELETE
}
