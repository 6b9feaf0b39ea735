/*
 * Scans the device's cameras once, at construction, and keeps the first back-facing and first
 * front-facing camera as descriptors. Either stays null when the device has no camera facing that
 * way.
 */
package me.frankly.camera;

import android.hardware.Camera;

public class CameraSelector {
    private CameraDescriptor frontCamera, backCamera;

    public CameraSelector() {
        detectCameras();
    }

    private void detectCameras() {
        final int numOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numOfCameras; i++) {
            final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            android.hardware.Camera.getCameraInfo(i, cameraInfo);
            final CameraDescriptor cameraDescriptor = new CameraDescriptor(this, i, cameraInfo);

            // The loop returns as soon as both slots are filled, and a later camera never replaces
            // the first one found. Example: ids 0 back, 1 back, 2 front give back 0 and front 2.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                if (backCamera == null) {
                    backCamera = cameraDescriptor;
                    if (frontCamera != null) {
                        return;
                    }
                }
            } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                if (frontCamera == null) {
                    frontCamera = cameraDescriptor;
                    if (backCamera != null) {
                        return;
                    }
                }
            }
        }
    }

    public CameraDescriptor getFrontCamera() {
        return frontCamera;
    }

    public CameraDescriptor getBackCamera() {
        return backCamera;
    }
}
