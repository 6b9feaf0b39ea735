/*
 * Declares an empty package-private class with no fields or methods.
 */
package me.frankly.view.fragment;

class PlaceholderMarker {
}
