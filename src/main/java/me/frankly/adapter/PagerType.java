/*
 * Picks the page fragment of PostsPagerAdapter: POSTS gives answer video pages, any other value
 * onboarding pages.
 */
package me.frankly.adapter;

public enum PagerType {
    ONBOARDING,
    POSTS
}
