/*
 * Builds feed paths and category follow paths and passes them to FranklyApi.get and post, whose
 * listeners receive their results on the main thread. The cache methods do nothing, and the error
 * and network helpers forward to FranklyApi.
 */
package me.frankly.config;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import me.frankly.listener.OnResultListener;

/**
 * The feeds (home, discover, hashtag, category/group) and following a category, through
 * FranklyApi's transport; the listener gets the feed page's body (a StreamHolder of
 * DiscoverableObjectsContainer).
 */
public final class Controller {

    private Controller() {
    }

    /**
     * The offset is URL-encoded because it is a string cursor. For example, offset "" and limit 10
     * give "offset=&limit=10".
     */
    private static String page(String offset, int limit) {
        return "offset=" + Uri.encode(offset) + "&limit=" + limit;
    }

    public static void getHomeFeed(String offset, int limit, OnResultListener listener, Activity activity) {
        FranklyApi.get(activity, "feed/home?" + page(offset, limit), listener);
    }

    public static void getDiscoverFeed(String offset, int limit, OnResultListener listener, Activity activity) {
        FranklyApi.get(activity, "feed/discover?" + page(offset, limit), listener);
    }

    public static void getHashtagFeed(String tag, String offset, int limit, OnResultListener listener, Activity activity) {
        FranklyApi.get(activity, "feed/hashtag?tag=" + Uri.encode(tag) + "&" + page(offset, limit), listener);
    }

    /**
     * A category's feed of the given type (category, trending, featured, ...).
     */
    public static void getGroupFeed(String groupId, String feedType, int offset, int limit, OnResultListener listener, Activity activity) {
        // A null groupId leaves out the group_id parameter. For example, (null, "trending", 20,
        // 10) gives "feed/group?type=trending&offset=20&limit=10".
        FranklyApi.get(activity, "feed/group?" + (groupId == null ? "" : "group_id=" + Uri.encode(groupId) + "&") + "type=" + Uri.encode(feedType)
                + "&" + page(String.valueOf(offset), limit), listener);
    }

    public static void followGroup(Activity activity, String groupId, OnResultListener listener) {
        // The body is null, so FranklyApi sends this POST with no body and no Content-Type; the
        // action is carried in the path.
        FranklyApi.post(activity, "categories/" + Uri.encode(groupId) + "/follow", null, listener);
    }

    public static void unfollowGroup(Activity activity, String groupId, OnResultListener listener) {
        FranklyApi.post(activity, "categories/" + Uri.encode(groupId) + "/unfollow", null, listener);
    }

    /**
     * Feeds are not cached (FranklyApi), so there is nothing to drop.
     */
    public static void clearCache(String key) {
    }

    /**
     * Does nothing, the same as clearCache.
     */
    public static void clearCacheByKeyId(int id) {
    }

    public static void handleError(Activity activity, int errorCode, String body) {
        FranklyApi.handleError(activity, errorCode, body);
    }

    public static boolean isNetworkAvailable(Context context) {
        return FranklyApi.isNetworkAvailable(context);
    }
}
