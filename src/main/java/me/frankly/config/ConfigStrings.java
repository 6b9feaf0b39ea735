package me.frankly.config;

/**
 * Names of the feed caches the feed screen clears (Controller.clearCache), by endpoint id.
 */
public final class ConfigStrings {

    private ConfigStrings() {
    }

    public static String get(int id) {
        return String.valueOf(id);
    }
}
