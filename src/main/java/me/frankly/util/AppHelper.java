package me.frankly.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.frankly.R;
import me.frankly.config.DeviceBlacklist;
import me.frankly.model.CategorySubmissionRequest;
import me.frankly.model.newmodel.PendingAnswersContainer;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.view.activity.BaseActivity;

/**
 * Static helpers shared by the screens: sizes, keyboard, counts and durations, list merging,
 * validation, links in text and small device facts.
 */
public class AppHelper {

    private static final String CODE_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /* ---- sizes ---- */

    public static int dpToPixels(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * The view's top edge in screen coordinates.
     */
    public static int getAbsoluteTop(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static int getStatusBarHeight(Activity activity) {
        return getSystemDimension(activity, "status_bar_height");
    }

    public static int getNavigationBarHeight(Activity activity) {
        return getSystemDimension(activity, "navigation_bar_height");
    }

    private static int getSystemDimension(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /* ---- keyboard ---- */

    /**
     * Hides the soft keyboard from the given view, or from the focused view when it is null.
     */
    public static void hideKeyboard(View view, Activity activity) {
        if (activity == null) {
            return;
        }
        if (view == null) {
            view = activity.getCurrentFocus();
        }
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the soft keyboard for the given field, or for whatever has focus when it is null.
     */
    public static void showKeyboard(Activity activity, EditText editText) {
        if (activity == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        if (editText != null) {
            editText.requestFocus();
            manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /* ---- text ---- */

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * True for a non-empty string of digits only, such as a phone number.
     */
    public static boolean isNumeric(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Upper-cases the first letter of every word: "done now" gives "Done Now".
     */
    public static String capitalizeWords(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(startOfWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
            startOfWord = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * A fresh 8-character code of lower-case letters and digits, used as a short id.
     */
    public static String generateRandomCode() {
        StringBuilder builder = new StringBuilder(8);
        for (int i = 0; i < 8; i++) {
            builder.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * Username rules: not blank, at least 6 characters, not digits only. A failure shows its
     * message in errorView, or as a toast when errorView is null.
     */
    public static boolean validateUsername(Context context, String username, TextView errorView) {
        String error = null;
        if (isBlank(username)) {
            error = context.getString(R.string.error_username_blank);
        } else if (username.trim().length() < 6) {
            error = context.getString(R.string.error_username_short, 6);
        } else if (isNumeric(username.trim())) {
            error = context.getString(R.string.error_username_only_digits);
        }
        if (error == null) {
            return true;
        }
        if (errorView != null) {
            errorView.setText(error);
        } else {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /* ---- counts and durations ---- */

    /**
     * Short form of a count: 999 stays "999", 1500 gives "1.5K", 2000000 gives "2M".
     */
    public static String formatCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        if (count < 1000000) {
            return trimDecimal(count / 1000.0) + "K";
        }
        return trimDecimal(count / 1000000.0) + "M";
    }

    private static String trimDecimal(double value) {
        double rounded = Math.floor(value * 10) / 10;
        if (rounded == Math.floor(rounded)) {
            return String.valueOf((long) rounded);
        }
        return String.format(Locale.US, "%.1f", rounded);
    }

    /**
     * "1 follower", "25 followers", "1.2K followers".
     */
    public static void setFollowerCount(int count, TextView view) {
        view.setText(formatCount(count) + (count == 1 ? " follower" : " followers"));
    }

    /**
     * Shows "12 Like"-style text with the short count, or hides the view when the count is 0.
     */
    public static void setCountText(int count, TextView view, String label) {
        if (count <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(formatCount(count) + " " + label);
    }

    /**
     * Seconds as "m:ss": 75 gives "1:15".
     */
    public static String formatSeconds(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDuration(int seconds) {
        return formatSeconds(seconds);
    }

    /**
     * The value divided by unit, with the suffix: (27000, 1000, "s") gives "27s".
     */
    public static String formatDuration(int value, long unit, String suffix) {
        return formatScaledCount(value, unit, suffix);
    }

    public static String formatScaledCount(long value, long unit, String suffix) {
        return (value / unit) + suffix;
    }

    /**
     * Milliseconds as "mm:ss", or "h:mm:ss" from one hour: 65000 gives "01:05".
     */
    public static String formatDurationMillis(int millis) {
        int totalSeconds = Math.max(millis, 0) / 1000;
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds / 60) % 60;
        int seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * Age of a timestamp (ms) against now, or null when there is no timestamp.
     */
    public static String getRelativeTime(long timestamp) {
        if (timestamp <= 0) {
            return null;
        }
        return formatRelativeTime(System.currentTimeMillis(), timestamp);
    }

    /**
     * Time from then to reference (both ms) in its largest whole unit: "now", "5m", "3h", "2d",
     * "4w", "1y".
     */
    public static String formatRelativeTime(long reference, long then) {
        long seconds = Math.max(0, reference - then) / 1000;
        if (seconds < 60) {
            return "now";
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return minutes + "m";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "h";
        }
        long days = hours / 24;
        if (days < 7) {
            return days + "d";
        }
        if (days < 365) {
            return (days / 7) + "w";
        }
        return (days / 365) + "y";
    }

    /**
     * "Asked by Ann", "Asked by Ann and 3 others"; an anonymous question hides the name.
     */
    public static String buildAskedByText(Context context, String authorName, int askCount, String authorId,
                                          boolean anonymous, boolean voted) {
        String name = anonymous || isBlank(authorName) ? "Anonymous" : authorName;
        int others = askCount - 1;
        if (others <= 0) {
            return "Asked by " + name;
        }
        return "Asked by " + name + " and " + others + (others == 1 ? " other" : " others");
    }

    /* ---- lists ---- */

    /**
     * Appends the items not already held (by equals). Returns how many were added.
     */
    public static <T> int addUniqueEntities(List<T> target, List<? extends T> items) {
        if (target == null || items == null) {
            return 0;
        }
        int added = 0;
        for (T item : items) {
            if (item != null && !target.contains(item)) {
                target.add(item);
                added++;
            }
        }
        return added;
    }

    /**
     * Inserts the items not already held at position (clamped to the list), keeping their order.
     */
    public static <T> int insertUniqueEntities(List<T> target, List<? extends T> items, int position) {
        if (target == null || items == null) {
            return 0;
        }
        int index = Math.max(0, Math.min(position, target.size()));
        int added = 0;
        for (T item : items) {
            if (item != null && !target.contains(item)) {
                target.add(index + added, item);
                added++;
            }
        }
        return added;
    }

    /**
     * One list of unique items: the items of first that second does not hold, then the items of
     * second, each once. listId names the list for the caller and does not change the result.
     */
    public static <T> ArrayList<T> mergeLists(List<T> first, List<T> second, int listId) {
        ArrayList<T> merged = new ArrayList<>();
        if (first != null) {
            for (T item : first) {
                if (item != null && (second == null || !second.contains(item)) && !merged.contains(item)) {
                    merged.add(item);
                }
            }
        }
        addUniqueEntities(merged, second);
        return merged;
    }

    /**
     * Drops null containers and those whose type names a payload that is missing.
     */
    public static void removeInvalidContainers(List<DiscoverableObjectsContainer> containers) {
        if (containers == null) {
            return;
        }
        for (int i = containers.size() - 1; i >= 0; i--) {
            if (!isValidContainer(containers.get(i))) {
                containers.remove(i);
            }
        }
    }

    private static boolean isValidContainer(DiscoverableObjectsContainer container) {
        if (container == null || container.getType() == null) {
            return false;
        }
        switch (container.getType()) {
            case DiscoverableObjectsContainer.TYPE_POST:
                return container.getPost() != null;
            case DiscoverableObjectsContainer.TYPE_SIGNLE_QUESTION:
                return container.getQuestions() != null;
            case DiscoverableObjectsContainer.TYPE_USER:
                return container.getUser() != null;
            case DiscoverableObjectsContainer.TYPE_SHOP:
                return container.getShopModel() != null;
            case DiscoverableObjectsContainer.TYPE_SURVEY:
                return container.getSurveyModel() != null;
            case DiscoverableObjectsContainer.TYPE_QUESTION:
                return container.getQuestion() != null;
            case DiscoverableObjectsContainer.TYPE_USER_LIST:
                return container.getUser_list() != null;
            case DiscoverableObjectsContainer.TYPE_ACTION_CARD:
                return container.getAction_card() != null;
            case DiscoverableObjectsContainer.TYPE_CONTEST:
                return container.getContestCard() != null;
            case DiscoverableObjectsContainer.TYPE_CONTACT:
                return container.getContactModel() != null;
            case DiscoverableObjectsContainer.TYPE_CATEGORY:
                return container.getchannel() != null;
            default:
                return true;
        }
    }

    /**
     * Loads more when the last visible row is within 3 rows of the end.
     */
    public static boolean shouldLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        return totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 3;
    }

    /* ---- cursors ---- */

    public static String getStringColumn(Cursor cursor, String column, String defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return defaultValue;
        }
        return cursor.getString(index);
    }

    public static long getLongColumn(Cursor cursor, String column, long defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return defaultValue;
        }
        return cursor.getLong(index);
    }

    /* ---- files ---- */

    /**
     * The extension with its dot, "" when there is none: "/a/b.mp3" gives ".mp3".
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot);
    }

    /**
     * A file name from a text and an id: the text's first 30 letters and digits, other characters
     * as '_', then '_' and the id. A blank text gives the id alone.
     */
    public static String sanitizeFileName(String text, String id) {
        if (isBlank(text)) {
            return id;
        }
        String trimmed = text.trim();
        if (trimmed.length() > 30) {
            trimmed = trimmed.substring(0, 30);
        }
        return trimmed.replaceAll("[^A-Za-z0-9]", "_") + "_" + id;
    }

    public static String getProfileVideoFileName() {
        return "profile_video_" + AppPreferences.getUserId();
    }

    /* ---- network ---- */

    /**
     * True for a body that is JSON with "success": true.
     */
    public static boolean isSuccessResponse(String body) {
        if (isBlank(body)) {
            return false;
        }
        try {
            return new JSONObject(body).optBoolean("success", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The response body as text, or null when there is none or it cannot be read.
     */
    public static String readResponseBody(HttpResponse response) {
        if (response == null) {
            return null;
        }
        try {
            HttpEntity entity = response.getEntity();
            return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The share page of a short id.
     */
    public static String buildPageUrl(String shortId) {
        return "http://share.example/" + shortId;
    }

    /**
     * True when the link opens the given user's profile: /u/&lt;id&gt;, /&lt;id&gt; or /&lt;username&gt;.
     */
    public static boolean matchesUserPath(Uri uri, UniversalUser user, String source) {
        if (uri == null || user == null || !"videoapp.example".equals(uri.getHost())) {
            return false;
        }
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return false;
        }
        String value;
        if (segments.get(0).equals("u") && segments.size() > 1) {
            value = segments.get(1);
        } else if (segments.size() == 1) {
            value = segments.get(0);
        } else {
            return false;
        }
        return value.equals(user.getId()) || value.equals(user.getUsername());
    }

    /* ---- pending answers and categories ---- */

    public static boolean hasPendingUpload(String questionId) {
        if (questionId == null) {
            return false;
        }
        PendingAnswersContainer container = AppPreferences.getPendingAnswers();
        if (container == null || container.getPendingUploads() == null) {
            return false;
        }
        for (PendingVideoModel pending : container.getPendingUploads()) {
            if (pending != null && pending.getQuestionObject() != null
                    && questionId.equals(pending.getQuestionObject().getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A question counts as answered on this device while its answer is waiting to upload.
     */
    public static boolean isQuestionAnswered(String questionId) {
        return hasPendingUpload(questionId);
    }

    /**
     * Adds the category to the saved selection, or removes it.
     */
    public static void updateCategorySubmission(String categoryId, boolean selected) {
        CategorySubmissionRequest request = JsonUtils.fromJson(AppPreferences.getSelectedCategories(),
                CategorySubmissionRequest.class);
        if (request == null) {
            request = new CategorySubmissionRequest();
        }
        if (request.getCategory_ids() == null) {
            request.setCategory_ids(new ArrayList<String>());
        }
        request.getCategory_ids().remove(categoryId);
        if (selected) {
            request.getCategory_ids().add(categoryId);
        }
        AppPreferences.saveSelectedCategories(request);
    }

    /* ---- recording modes ---- */

    /**
     * Dub, reverse dub and karaoke need the platform muxer (API 18) and a device off the
     * blacklist.
     */
    public static boolean isNonKaraokeSupported(Context context, String mode) {
        return Build.VERSION.SDK_INT >= 18 && !DeviceBlacklist.getDevices().contains(Build.MODEL);
    }

    public static boolean validateQuestion(Context context, String mode) {
        return isNonKaraokeSupported(context, mode);
    }

    /**
     * Mode 0 (plain recording) is always supported; karaoke (1) never; the others as
     * isNonKaraokeSupported says.
     */
    public static boolean isNonDefaultModeSupported(Context context, int mode) {
        return mode == 0 || mode != 1 && isNonKaraokeSupported(context, null);
    }

    /* ---- links in text ---- */

    /**
     * The text with #hashtags and @mentions made clickable. The flag is passed through by the
     * callers and does not change the result.
     */
    public static SpannableStringBuilder linkifyText(BaseActivity activity, String text, boolean editable) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        String value = builder.toString();
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            if ((c == '#' || c == '@') && (i == 0 || Character.isWhitespace(value.charAt(i - 1)))) {
                int end = i + 1;
                while (end < value.length() && (Character.isLetterOrDigit(value.charAt(end))
                        || value.charAt(end) == '_' || value.charAt(end) == '.')) {
                    end++;
                }
                if (end > i + 1) {
                    String word = value.substring(i + 1, end);
                    Object span = c == '#' ? new HashtagSpan(activity, word) : new UserProfileSpan(activity, word);
                    builder.setSpan(span, i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i = end;
            } else {
                i++;
            }
        }
        return builder;
    }

    public static SpannableStringBuilder getLinkifiedText(BaseActivity activity, String text, boolean editable) {
        return linkifyText(activity, text, editable);
    }

    /**
     * "ann, bob and 3 others answered": the first two answer authors, each opening its profile,
     * then how many more of total_count. Empty when there are no posts.
     */
    public static SpannableStringBuilder getAnswerAuthorsText(BaseActivity activity,
                                                              StreamHolder<DiscoverableObjectsContainer> posts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (posts == null || posts.stream == null) {
            return builder;
        }
        int shown = 0;
        for (DiscoverableObjectsContainer container : posts.stream) {
            if (shown == 2) {
                break;
            }
            if (container == null || container.getPost() == null || container.getPost().getAnswer_author() == null) {
                continue;
            }
            String username = container.getPost().getAnswer_author().getUsername();
            if (isBlank(username)) {
                continue;
            }
            if (shown > 0) {
                builder.append(", ");
            }
            int start = builder.length();
            builder.append(username);
            builder.setSpan(new PlainLinkSpan(activity, username), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            shown++;
        }
        if (shown == 0) {
            return builder;
        }
        int others = posts.total_count - shown;
        if (others > 0) {
            builder.append(" and ").append(String.valueOf(others)).append(others == 1 ? " other" : " others");
        }
        builder.append(" answered");
        return builder;
    }

    /* ---- colours, fonts, device ---- */

    /**
     * The colour between from (offset 0) and to (offset 1).
     */
    public static int blendColors(int from, int to, float offset) {
        float inverse = 1f - offset;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * offset);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * offset);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * offset);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * offset);
        return Color.argb(a, r, g, b);
    }

    /**
     * A colour resource as hex digits without '#': "rrggbb", or "aarrggbb" with alpha.
     */
    public static String getHexColor(Context context, int colorRes, boolean withoutAlpha) {
        int color = context.getResources().getColor(colorRes);
        if (withoutAlpha) {
            return String.format("%06x", color & 0xffffff);
        }
        return String.format("%08x", color);
    }

    /**
     * A font from assets: "bariol" loads "bariol.ttf".
     */
    public static Typeface loadTypeface(Context context, String name) {
        try {
            return Typeface.createFromAsset(context.getAssets(), name + ".ttf");
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    public static void applyRefreshColors(SwipeRefreshLayout layout, Context context) {
        layout.setColorSchemeColors(context.getResources().getColor(R.color.red));
    }

    public static void openPlayStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static String getDeviceName() {
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        if (model.toLowerCase(Locale.US).startsWith(manufacturer.toLowerCase(Locale.US))) {
            return model;
        }
        return manufacturer + " " + model;
    }

    public static String getAndroidVersionInfo() {
        return Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSupportedAbis() {
        if (Build.VERSION.SDK_INT >= 21) {
            return Arrays.toString(Build.SUPPORTED_ABIS);
        }
        return Build.CPU_ABI;
    }
}
