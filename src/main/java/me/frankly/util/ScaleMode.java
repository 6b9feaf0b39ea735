/*
 * Picks how BitmapResizer.resize fits a bitmap to a target size.
 */
package me.frankly.util;

public enum  ScaleMode {

    CENTER_CROP,

    FIT_XY,

    FIT_OUTSIDE
}
