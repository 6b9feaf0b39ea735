/*
 * Helpers for maps from quality key to video URL: they drop blank entries, test for a known key
 * and choose the entry to play. selectBestEntry prefers a local copy, then '0' or '200' on 2G,
 * then dash, then a numeric quality weighed against the bandwidth in AppPreferences. It steps that
 * quality up or down by the stream mode that recordDownloadTiming sets. The rest parse query
 * strings into JSON or cut and rewrite URL strings.
 */
package me.frankly.util;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {

    private static final String TAG = UrlUtils.class.getSimpleName();

    /**
     * A null map and a missing key both give null.
     */
    public static String getUrlForKey(HashMap<String, String> urls, String key) {
        return (urls != null) ? urls.get(key) : null;
    }

    public static String toHttp(String httpsUrl) {
        if (httpsUrl.startsWith("https"))
            return httpsUrl.replaceFirst("https", "http");
        else
            return httpsUrl;
    }

    /**
     * Splits on '&' then '=', trimming keys and values. A blank key becomes 'undefined', as does a
     * value that is missing, blank or followed by a second '=', so 'a=1&b&=2' gives {a:1,
     * b:undefined, undefined:2}. A repeated key keeps its last value, and null or blank input
     * gives an empty object.
     */
    public static JSONObject parseQueryParams(String queryString) {
        JSONObject params = new JSONObject();
        if (queryString != null && queryString.trim().length() != 0) {

            String[] keyValuePairs = queryString.trim().split("&");

            if (keyValuePairs != null && keyValuePairs.length == 0 == false) {

                String keyValue[];
                String key, value;
                for (String keyValuePair : keyValuePairs) {

                    keyValue = keyValuePair.split("=");
                    if (keyValue != null && keyValue.length == 0 == false) {

                        key = keyValue[0];
                        if (key == null || key.trim().length() == 0)
                            key = "undefined";
                        else
                            key = key.trim();

                        value = "undefined";
                        if (keyValue.length == 2) {
                            String temp = keyValue[1];
                            if (temp != null && temp.trim().length() != 0)
                                value = temp.trim();
                        }

                        try {
                            params.put(key, value);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                }
            }
        }
        return params;
    }

    /**
     * Returns the map's own entry, not a copy, and the map must be non-null. Passing a dash entry
     * keyed 'dash' skips the dash step. The result is null when every step fails and there is no
     * 'original' key.
     */
    public static Map.Entry<String, String> selectBestEntry(Context context, HashMap<String, String> urls, Map.Entry<String, String> dash) {
        Map.Entry<String, String> set = null;
        //if local available
        if (urls.containsKey("local"))
            for (Map.Entry<String, String> entry : urls.entrySet()) {
                if ("local".equals(entry.getKey())) {
                    set = entry;
                    return set;
                }
            }

        //if 2G then 0 or 200 if available
        if (context != null) {
            // On 2G only, '0' is tried before '200'; with neither present the later steps still
            // run.
            if (NetworkUtil.getNetworkType(context) == NetworkType.MOBILE_2G) {
                set = findFirstMatch(urls, PlaybackConstants.DEFAULT_QUALITY_KEYS);
                if (set != null)
                    return set;
            }
        }

        //if dash available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (urls.containsKey("dash")) {
                boolean ignoreDash = false;
                if (dash != null) {
                    String dashKey = dash.getKey();
                    if ("dash".equals(dashKey))
                        ignoreDash = true;
                }
                if (!ignoreDash) {
                    for (Map.Entry<String, String> entry : urls.entrySet()) {
                        if ("dash".equals(entry.getKey())) {
                            set = entry;
                            return set;
                        }
                    }

                }
            }
        }

        //otherwise pick a numeric quality by the stored bandwidth
        int bestKey = -1, lowest = 10000, highest = -1,
                networkBandwidthKbps = AppPreferences.getNetworkBandwidth();
        Map.Entry<String, String> originalEntry = null;
        // bestKey ends as the largest numeric quality at or below the stored bandwidth, or else
        // the smallest above it. lowest is the next quality up from it (10000 if none) and highest
        // the next down (-1 if none), whatever the map's order. With keys 200, 400 and 900 and
        // bandwidth 500, that gives bestKey 400, lowest 900 and highest 200.
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            if (originalEntry == null && "original".equals(entry.getKey()))
                originalEntry = entry;
            try {
                // Non-numeric keys such as 'local', 'dash' or 'original' throw here and are
                // skipped by the empty catch.
                int quality = Integer.valueOf(entry.getKey());
                if (bestKey == -1 || quality == bestKey)
                    bestKey = quality;
                else {
                    if (quality <= networkBandwidthKbps) {
                        if (bestKey > networkBandwidthKbps) {
                            lowest = bestKey;
                            bestKey = quality;
                        } else {
                            if (quality > bestKey) {
                                highest = bestKey;
                                bestKey = quality;
                            } else {
                                if (quality > highest)
                                    highest = quality;
                            }
                        }
                    } else {
                        if (quality < bestKey) {
                            lowest = bestKey;
                            bestKey = quality;
                        } else {
                            if (quality < lowest)
                                lowest = quality;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        if (bestKey == -1) {
            set = originalEntry;
        } else {
            // Mode 0 steps up to lowest and stores the result as bandwidth if it exceeds the old
            // value (900 above). Mode 2 steps down to highest and stores it if lower (200). Mode 1
            // or any other value keeps bestKey.
            switch (AppPreferences.getNetworkStream()) {
                case 0:
                    if (lowest != 10000)
                        bestKey = lowest;
                    if (bestKey > networkBandwidthKbps)
                        AppPreferences.setNetworkBandwidth(bestKey);
                    break;
                case 1: break;
                case 2:
                    if (highest != -1)
                        bestKey = highest;
                    if (bestKey < networkBandwidthKbps)
                        AppPreferences.setNetworkBandwidth(bestKey);
                    break;
            }

            // A key whose text differs from its int form, such as '0200', is not found again and
            // falls back to 'original'.
            for (Map.Entry<String, String> entry : urls.entrySet()) {
                if (String.valueOf(bestKey).equals(entry.getKey())) {
                    set = entry;
                    break;
                }
            }
            if (set == null)
                set = originalEntry;
        }

        return set;
    }

    /**
     * Keys are collected first and removed after the loop, since removing from a HashMap while
     * iterating its entrySet throws ConcurrentModificationException.
     */
    public static void removeBlankEntries(HashMap<String, String> urls) {
        String uri;
        ArrayList<String> uriToRemove = new ArrayList<String>();
        for (Map.Entry<String, String> entry : urls.entrySet()) {
            uri = entry.getValue();
            if (AppHelper.isBlank(entry.getKey())
                    || AppHelper.isBlank(uri))
                uriToRemove.add(entry.getKey());
        }
        for (String key : uriToRemove) {
            urls.remove(key);
        }
    }

    /**
     * Priority follows the order of keys, not the map's: with keys {'0', '200'} and a map holding
     * '200' and '900', the '200' entry is returned. Null when no key is present.
     */
    public static Map.Entry<String, String> findFirstMatch(HashMap<String, String> urls, String[] keys) {
        String matchingKey = null;

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (urls.containsKey(key)) {
                matchingKey = key;
                break;
            }
        }
        if (matchingKey != null) {
            for (Map.Entry<String, String> entry : urls.entrySet()) {
                if (matchingKey.equals(entry.getKey()))
                    return entry;
            }
        }
        return null;
    }

    /**
     * A gap under 2500 with stored bandwidth at or below the bitrate sets mode 0 (step up). A gap
     * over 6000 with stored bandwidth at or above it sets mode 2 (step down). Gaps in between, and
     * non-numeric bitrates, change nothing.
     */
    public static void recordDownloadTiming(long startTime, long endTime, String bitrate) {
        long difference = endTime - startTime;

        int bitrateKbps;
        try {
            bitrateKbps = Integer.parseInt(bitrate);
        } catch (Exception e) {
            return;
        }

        int existingBandWidthKbps = AppPreferences.getNetworkBandwidth();
        if (difference < 2500) {
            // check for low
            if (existingBandWidthKbps <= bitrateKbps)
                AppPreferences.setNetworkStream(0);
        } else if (difference > 6000) {
            // check for high
            if (existingBandWidthKbps >= bitrateKbps)
                AppPreferences.setNetworkStream(2);
        }
    }

    public static boolean isMpdUrl(String url) {
        boolean result = false;
        if (url != null) {
            result = url.endsWith(".mpd");
        }
        return result;
    }

    public static String getShortPath(String url) {
        String result = "Blank URL";
        if (url != null && url.trim().length() != 0) {
            int lastSlashIndex = url.lastIndexOf('/');
            int secondLastSlashIndex = 0;
            if (lastSlashIndex > 0) {
                secondLastSlashIndex = url.lastIndexOf('/', lastSlashIndex - 1);
                if (secondLastSlashIndex > 0) {
                    int thirdLast = url.lastIndexOf('/', secondLastSlashIndex - 1);
                    if (thirdLast > 0)
                        //keep at most the last three path segments
                        secondLastSlashIndex = thirdLast;
                } else
                    secondLastSlashIndex = lastSlashIndex;
            }
            result = url.substring(secondLastSlashIndex);
        }
        return result;
    }

    /**
     * Removes blank entries from the caller's map as a side effect, then is true only if some key
     * from QUALITY_KEYS remains.
     */
    public static boolean hasValidEntry(HashMap<String, String> videoUrls) {
        boolean valid = false;
        if (videoUrls != null && !videoUrls.isEmpty()) {
            UrlUtils.removeBlankEntries(videoUrls);
            Map.Entry<String, String> urlEntry = UrlUtils.findFirstMatch(videoUrls, PlaybackConstants.QUALITY_KEYS);
            if (urlEntry != null) {
                valid = true;
            }
        }
        return valid;
    }

    /**
     * Returns from the last slash on, slash included: 'a/b/c.mp4' gives '/c.mp4'; blank or
     * slashless input keeps the empty initial result.
     */
    public static String getSlashSuffix(String url) {
        String result = "";
        if (url != null && url.trim().length() != 0) {
            int lastSlashIndex = url.lastIndexOf('/');
            if (lastSlashIndex != -1) {
                result = url.substring(lastSlashIndex);
            }
        }
        return result;
    }
}
