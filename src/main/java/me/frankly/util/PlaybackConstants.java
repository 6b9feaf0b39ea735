/*
 * Video URL keys, searched in listed order by UrlUtils.findFirstMatch.
 */
package me.frankly.util;

public interface PlaybackConstants {

    String[] DEFAULT_QUALITY_KEYS = {"0", "200"};

    String[] QUALITY_KEYS = {"local", "original", "dash", "0", "200", "400", "900"};
}
