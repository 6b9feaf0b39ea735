/*
 * Calls the controller's updatePreview when the surface is created and again on every format or
 * size change, so the preview follows the current surface. Surface destruction is ignored.
 */
package me.frankly.util;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

    final SurfaceController controller;

    SurfaceCallback(SurfaceController controller) {
        this.controller = controller;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        controller.updatePreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        controller.updatePreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
