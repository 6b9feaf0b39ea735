package me.frankly.util;

/**
 * Whether a video picked from the gallery can be used, and if not, the message that says why.
 */
public enum VideoValidationResult {
    SUCCESS(null),
    ERROR_DEFAULT("This video can't be used. Please pick another one."),
    ERROR_FORMAT("Only MP4 videos can be used. Please pick another one."),
    ERROR_TOO_LONG("This video is longer than 90 seconds. Please pick a shorter one.");

    private final String message;

    VideoValidationResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
