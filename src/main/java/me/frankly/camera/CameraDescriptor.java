/*
 * Pairs a hardware camera index with its Camera.CameraInfo and the selector that created it, and
 * reads orientation and facing from that info.
 */
package me.frankly.camera;

import android.hardware.Camera;

public class CameraDescriptor {
    final CameraSelector selector;
    private int cameraId;
    private Camera.CameraInfo cameraInfo;

    public CameraDescriptor(final CameraSelector selector, final int cameraId, final Camera.CameraInfo cameraInfo) {
        this.selector = selector;
        this.cameraId = cameraId;
        this.cameraInfo = cameraInfo;
    }

    public int getCameraId() {
        return cameraId;
    }

    public Camera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public int getOrientation() {
        return cameraInfo.orientation;
    }

    /**
     * Maps the platform facing constant to the enum. Any value other than back or front yields
     * UNKNOWN.
     */
    public CameraFacing getFacing() {
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK
                ? CameraFacing.BACK
                : cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraFacing.FRONT : CameraFacing.UNKNOWN;
    }
}
