package me.frankly.config;

import java.util.HashMap;
import java.util.Map;

import me.frankly.util.AppPreferences;

/**
 * The server's base path and the paths the code looks up by their numeric ids. Paths are relative
 * to basePath (which ends with "/") and have no leading "/". getPath and getUrl both give the full
 * URL. Ids without a path of their own (11, 144, 163, 176, 193-196) only name caches and give the
 * base path.
 */
public final class ApiEndpoints {

    public static String basePath = "https://api.service.example/";

    private static final Map<Integer, String> paths = new HashMap<>();

    static {
        paths.put(4, "user/update_profile/");
        paths.put(10, "users");
        paths.put(107, "users");
        paths.put(92, "usernames");
        paths.put(24, "notifications");
        paths.put(118, "");
        paths.put(140, "answers");
        paths.put(123, "config");
        paths.put(153, "image");
        paths.put(157, "categories/dubsmash");
        paths.put(177, "categories/rev_dubsmash");
        paths.put(127, "pages/privacy");
        paths.put(128, "pages/terms");
        paths.put(149, "pages/about");
    }

    private ApiEndpoints() {
    }

    /**
     * Loads the base path from the base_url setting.
     */
    static void init() {
        basePath = AppPreferences.getBaseUrl();
    }

    /**
     * Changes the server, exactly as given, and keeps it in the base_url setting.
     */
    public static void setBasePath(String path) {
        basePath = path;
        AppPreferences.setBaseUrl(path);
    }

    public static String getPath(int id) {
        String path = paths.get(id);
        return basePath + (path == null ? "" : path);
    }

    public static String getUrl(int id) {
        return getPath(id);
    }
}
