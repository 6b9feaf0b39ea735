/*
 * Which way a camera points, with UNKNOWN for values the platform constants don't cover.
 */
package me.frankly.camera;

public enum CameraFacing {
    FRONT, BACK, UNKNOWN
}
