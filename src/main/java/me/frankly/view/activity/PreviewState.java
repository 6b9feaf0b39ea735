/*
 * Stages of the preview screen, stored in activity.previewState.
 */
package me.frankly.view.activity;

enum PreviewState {
    COPYING_GALLERY_VIDEO,
    VIDEO_PREVIEW,
    ADD_VIDEO_TITLE
}
