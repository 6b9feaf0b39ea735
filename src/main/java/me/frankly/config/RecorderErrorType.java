/*
 * Distinguishes camera preview failures from media recorder failures.
 */
package me.frankly.config;

public enum RecorderErrorType {
    ERROR_CAMERA_PREVIEW, ERROR_MEDIA_RECORDER
}
