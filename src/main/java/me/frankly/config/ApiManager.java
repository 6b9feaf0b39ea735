package me.frankly.config;

import android.content.Context;

/**
 * The profile-video upload's access to the network helpers of FranklyApi.
 */
public final class ApiManager {

    private ApiManager() {
    }

    public static boolean isNetworkConnected(Context context) {
        return FranklyApi.isNetworkConnected(context);
    }

    public static FranklyApi.DeviceInfo getDeviceInfo(Context context) {
        return FranklyApi.getDeviceInfo(context);
    }

    public static boolean hasAccessToken() {
        return FranklyApi.hasAccessToken();
    }

    public static void invalidateUserCache() {
        FranklyApi.invalidateUserCache();
    }

    /**
     * Answers are not cached (FranklyApi), so there is nothing to drop.
     */
    public static void removeFromCache(String key) {
    }
}
