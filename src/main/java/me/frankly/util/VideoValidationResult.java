package me.frankly.util;

/**
 * Outcome of checking a video picked from the gallery; every outcome but SUCCESS carries the
 * message shown when the video is rejected.
 */
public enum VideoValidationResult {
    SUCCESS(null),
    ERROR_DEFAULT("This video can't be used. Please pick another one.");

    private final String message;

    VideoValidationResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
