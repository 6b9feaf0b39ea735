/*
 * Sends all of the app's server calls through one transport. Each public method builds a path,
 * plus a JsonObject or model body for posts, and calls get or post, which both lead to request.
 * request calls onRequestStart on the caller's thread and checks connectivity. It then runs an
 * HttpURLConnection on a daemon worker from a cached pool and hands the status and body to
 * deliver, which posts the result hooks to the main thread. Shared static state is the app context
 * and device id set by init, one Gson, and the main-thread handler; AppPreferences supplies the
 * token and ApiEndpoints the base path.
 */
package me.frankly.config;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import me.frankly.R;
import me.frankly.d.RequestCallback;
import me.frankly.listener.OnResultListener;
import me.frankly.model.Credentials;
import me.frankly.model.MultipleFollowRequest;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.postrequest.ApplicantDetailsRequest;
import me.frankly.model.newmodel.postrequest.SocialAccessTokenRequest;
import me.frankly.model.response.LoginResponse;
import me.frankly.model.newmodel.ContactModel;
import me.frankly.servicereceiver.GcmDetailsUpdateService;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.activity.LoginActivity;

/**
 * The app's calls to its server. Every request goes to ApiEndpoints.basePath + a path (api.md
 * section 9) with the X-Token and X-DeviceId headers and, where it has one, a JSON body. The
 * callback's start hook runs on the calling thread; the request runs on a worker; then, on the
 * main thread, HTTP 200 hands the body as a String to the success hook and anything else hands the
 * status and the body to the error hook (1025 when offline, without sending; 1022 on any other
 * failure), and the complete hook follows either.
 */
public final class FranklyApi {

    public static final String TAG = "FranklyApi";

    private static final String GET = "GET";
    private static final String POST = "POST";
    /**
     * Page size for the list calls that take only an offset; calls that take a limit use their
     * own.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * One Gson instance serves every thread: it turns model bodies into JSON and credentials into
     * a tree.
     */
    private static final Gson gson = new Gson();
    /**
     * Handler on the main looper. deliver and showToast post through it so that callbacks and
     * toasts run on the UI thread whatever thread started them.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool gives each request an idle or new thread, so concurrent requests do not wait
     * on one another. The threads are daemons, so they do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Set by init. request and isNetworkConnected fall back to it when they are given a null
     * context.
     */
    private static Context appContext;
    /**
     * Cached after the first getDeviceInfo call and guarded by the class lock of that synchronized
     * method.
     */
    private static DeviceInfo deviceInfo;

    private FranklyApi() {
    }

    /**
     * The device as the server knows it: a random id made on first use and kept.
     */
    public static final class DeviceInfo {
        private final String device_id;

        DeviceInfo(String device_id) {
            this.device_id = device_id;
        }

        public String getDevice_id() {
            return device_id;
        }
    }

    /**
     * AppPreferences is initialised first because ApiEndpoints.init reads the base URL through it.
     * getDeviceInfo then creates or loads the id now, rather than on the first request's worker.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        AppPreferences.init(appContext);
        ApiEndpoints.init();
        getDeviceInfo(appContext);
    }

    /**
     * Synchronized so that two threads calling for the first time cannot each make a different id.
     * The first call reads device_id from the "device" preferences, or makes a random UUID and
     * saves it; later calls return the cached object.
     */
    public static synchronized DeviceInfo getDeviceInfo(Context context) {
        if (deviceInfo == null) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("device", Context.MODE_PRIVATE);
            String id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // apply writes in the background; the id is already in memory for this run.
                prefs.edit().putString("device_id", id).apply();
            }
            deviceInfo = new DeviceInfo(id);
        }
        return deviceInfo;
    }

    // ---- transport

    /**
     * Sends one request; body is a JSON tree, a model (sent as JSON) or null.
     */
    private static void request(Context context, String method, String path, Object body, OnResultListener callback) {
        // A null callback becomes a NoOpCallback, so the later hooks can be called without null
        // checks.
        final OnResultListener cb = callback != null ? callback : new NoOpCallback();
        // Runs first, on the calling thread, even when the request ends at once because the device
        // is offline.
        cb.onRequestStart();
        final Context ctx = context != null ? context : appContext;
        // When offline there is no thread and no connection. The error hook gets 1025 with a null
        // body on the main thread, then onComplete runs.
        if (!isNetworkConnected(ctx)) {
            deliver(cb, 1025, null);
            return;
        }
        // Absolute URLs, such as list links given by the server, are used as they are; anything
        // else is appended to basePath. basePath is read here, so a later setBasePath does not
        // change this request.
        final String url = path.startsWith("http://") || path.startsWith("https://") ? path : ApiEndpoints.basePath + path;
        // A String body is sent as it is, and any other object, JsonObject included, goes through
        // Gson. For example, json("phone", "1") is sent as {"phone":"1"}.
        final String json = body == null ? null : (body instanceof String ? (String) body : gson.toJson(body));
        // From here on everything runs off the main thread, and only deliver reaches the callback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int status;
                String responseBody;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // Allows 15 s to connect and 30 s between reads. Going past either throws and
                    // ends in the catch below.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    // The token and device id are read when the worker runs, not when the call was
                    // made.
                    connection.setRequestProperty("X-Token", AppPreferences.getAccessToken());
                    connection.setRequestProperty("X-DeviceId", getDeviceInfo(ctx).getDevice_id());
                    connection.setRequestProperty("Accept", "application/json");
                    // Only requests with a body switch on output and set Content-Type; bodyless
                    // POSTs such as follow or like send neither.
                    if (json != null) {
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        try {
                            // The stream is closed in finally, so it is released even when the
                            // write throws.
                            out.write(json.getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                    }
                    status = connection.getResponseCode();
                    // A status of 400 or above carries its body on the error stream; for example,
                    // a 404 with {"message":"..."} reaches onError with that JSON for
                    // getErrorMessage to read. Below 400 the input stream is read, but deliver
                    // still treats anything other than 200 as an error.
                    responseBody = readBody(status < 400 ? connection.getInputStream() : connection.getErrorStream());
                } catch (Exception e) {
                    Log.e(TAG, method + " " + url, e);
                    // Any failure (timeout, unknown host, IO) becomes 1025 if the device went
                    // offline in the meantime, otherwise 1022. The body then holds "Error: " plus
                    // the exception message.
                    status = isNetworkConnected(ctx) ? 1022 : 1025;
                    responseBody = "Error: " + e.getMessage();
                } finally {
                    // Disconnecting in finally frees the connection whether or not the exchange
                    // failed.
                    if (connection != null)
                        connection.disconnect();
                }
                // Each request reaches deliver exactly once, either here or in the offline branch
                // above.
                deliver(cb, status, responseBody);
            }
        });
    }

    /**
     * Reads the whole stream as UTF-8 into a String. getErrorStream can give null when there is no
     * error body, and the result is then null.
     */
    private static String readBody(InputStream in) throws IOException {
        if (in == null)
            return null;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            // read returns -1 at the end of the stream and otherwise the count of bytes it filled.
            while ((n = in.read(buffer)) != -1)
                bytes.write(buffer, 0, n);
        } finally {
            // Closed in finally so a failed read still releases the stream; the IOException then
            // reaches the caller's catch.
            in.close();
        }
        return bytes.toString("UTF-8");
    }

    /**
     * Every result reaches the callback through here, on the main thread. Only 200 counts as
     * success, so 201 or 204 go to onError together with their body.
     */
    private static void deliver(final OnResultListener cb, final int status, final String body) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (status == 200)
                    cb.onSuccess(body);
                else
                    cb.onError(status, body);
                // Runs after either hook, every time.
                cb.onComplete();
            }
        });
    }

    /**
     * Package-private so that Controller's feed calls share this transport.
     */
    static void get(Context context, String path, OnResultListener cb) {
        request(context, GET, path, null, cb);
    }

    /**
     * body may be a JsonObject, a model or null; null sends no body at all.
     */
    static void post(Context context, String path, Object body, OnResultListener cb) {
        request(context, POST, path, body, cb);
    }

    /**
     * Null becomes an empty segment. Encoding turns "a b" into "a%20b" and "x/y" into "x%2Fy", so
     * a value cannot add path segments.
     */
    private static String enc(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    private static String page(int offset, int limit) {
        // Takes a numeric offset, unlike Controller's page, which takes a string cursor and
        // encodes it.
        return "offset=" + offset + "&limit=" + limit;
    }

    /**
     * Takes keys and values in pairs and adds them as string properties. A trailing key without a
     * value is dropped because the loop needs i+1 in range; for example, ("a", "1", "b") gives
     * {"a":"1"}. Callers add booleans after this call.
     */
    private static JsonObject json(String... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2)
            object.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        return object;
    }

    /**
     * The callback as a listener.RequestCallback (what config's LoginCallback and
     * UpdateBioRunnable hold), posting its results to the main thread where wanted.
     */
    private static me.frankly.listener.RequestCallback relay(final RequestCallback cb, final boolean toMain) {
        return new me.frankly.listener.RequestCallback() {
            @Override
            public void onRequestStart() {
                cb.onRequestStart();
            }

            @Override
            public void onSuccess(Object data) {
                // With toMain, the data must be the response String. It is handed back through
                // deliver, so the hook runs on the main thread whichever thread UpdateBioRunnable
                // reports from.
                if (toMain)
                    deliver(cb, 200, (String) data);
                else
                    cb.onSuccess(data);
            }

            @Override
            public void onError(int errorCode, String message) {
                // Errors take the same route: with toMain, the code and message are posted to the
                // main thread.
                if (toMain)
                    deliver(cb, errorCode, message);
                else
                    cb.onError(errorCode, message);
            }

            @Override
            public void onComplete() {
                cb.onComplete();
            }
        };
    }

    /**
     * Posts the bio or the profile post id (user/update_profile/{me}, form) through
     * UpdateBioRunnable.
     */
    private static void updateProfile(Context context, String bio, String profilePostId, RequestCallback callback) {
        // Handles the start hook, a null callback and being offline the same way request does, but
        // the form post itself is done by UpdateBioRunnable on the executor.
        final RequestCallback cb = callback != null ? callback : new NoOpCallback();
        cb.onRequestStart();
        if (!isNetworkConnected(context)) {
            deliver(cb, 1025, null);
            return;
        }
        // Passes the application context so the runnable does not hold the caller's activity.
        // Results come back on the main thread because relay is asked to post them there.
        executor.execute(new UpdateBioRunnable(context.getApplicationContext(), bio, profilePostId, relay(cb, true)));
    }

    // ---- auth and account

    public static void login(Activity activity, Credentials credentials, String loginType, RequestCallback callback) {
        // The credentials' fields become the body, with login_type added. LoginCallback gets the
        // answer, and relay without posting calls the caller's hooks on whatever thread
        // LoginCallback uses.
        JsonObject body = gson.toJsonTree(credentials).getAsJsonObject();
        body.addProperty("login_type", loginType);
        post(activity, "auth/login", body, new LoginCallback(activity, credentials, loginType, relay(callback, false)));
    }

    public static void deviceLogin(Activity activity, String authToken, RequestCallback callback, Credentials credentials, String loginType) {
        // Device login sends the stored device id and the given auth token instead of the
        // credentials' fields. The answer goes through the same LoginCallback, which still
        // receives the credentials.
        JsonObject body = json("login_type", loginType, "device_id", getDeviceInfo(activity).getDevice_id(), "auth_token", authToken);
        post(activity, "auth/login", body, new LoginCallback(activity, credentials, loginType, relay(callback, false)));
    }

    /**
     * Logs out on the server; then, whatever the answer, OnboardingCallback fetches the onboarding
     * config and logs out here.
     */
    public static void logout(Activity activity, ProgressDialog progressDialog) {
        // The activity must be a BaseActivity; for any other activity the cast throws before the
        // request is sent.
        post(activity, "auth/logout", null, new OnboardingCallback((BaseActivity) activity, progressDialog));
    }

    /** Asks for a one-time code by SMS (sign-up or log-in by phone). */
    public static void phoneSignUp(Context context, String phone, String name, RequestCallback cb) {
        // Sends the same body to the same path as registerWithPhone. requestOtpCall differs only
        // in channel "call".
        post(context, "auth/otp", json("phone", phone, "name", name, "channel", "sms"), cb);
    }

    /** Asks for a one-time code by SMS to add a phone. */
    public static void registerWithPhone(Context context, String phone, String name, RequestCallback cb) {
        post(context, "auth/otp", json("phone", phone, "name", name, "channel", "sms"), cb);
    }

    /** Asks for the one-time code by a voice call. */
    public static void requestOtpCall(Context context, String phone, String name, RequestCallback cb) {
        post(context, "auth/otp", json("phone", phone, "name", name, "channel", "call"), cb);
    }

    /** Checks the one-time code and logs in or signs up with the phone. */
    public static void phoneLogin(Context context, String phone, String otp, String name, RequestCallback cb) {
        // Sends name along with phone and code to the verify path.
        post(context, "auth/otp/verify", json("phone", phone, "otp", otp, "name", name), cb);
    }

    /** Checks the one-time code and adds the phone to the logged-in user. */
    public static void verifyPhoneOtp(Context context, String phone, String otp, RequestCallback cb) {
        // Unlike phoneLogin, no name is sent, and the phone is added to the current token's
        // account.
        post(context, "me/phone", json("phone", phone, "otp", otp), cb);
    }

    /** Forgot password: the server mails a reset to the account with this username. */
    public static void checkUsernameAvailability(Context context, String username, RequestCallback cb) {
        post(context, "auth/forgot_password", json("username", username), cb);
    }

    /** Whether the username is taken: {username, exists}. */
    public static void resetPassword(Context context, String username, RequestCallback cb) {
        get(context, "auth/username?username=" + enc(username), cb);
    }

    public static void changePassword(Context context, String password, RequestCallback cb) {
        // The password is sent as it is in the JSON body, over whatever scheme basePath uses.
        post(context, "me/password", json("password", password), cb);
    }

    public static void updateUsername(Context context, String username, RequestCallback cb) {
        post(context, "me/username", json("username", username), cb);
    }

    /**
     * The network name goes into the path, encoded; the request model is sent as JSON through
     * Gson.
     */
    public static void linkSocialAccount(Context context, SocialAccessTokenRequest request, String network, RequestCallback cb) {
        post(context, "me/social/" + enc(network), request, cb);
    }

    public static void updateUserSettings(Context context, boolean allowAnonymousQuestion, RequestCallback cb) {
        // The flag goes in as a JSON boolean, which json() cannot add because it takes only
        // strings.
        JsonObject body = new JsonObject();
        body.addProperty("allow_anonymous_question", allowAnonymousQuestion);
        post(context, "me/settings", body, cb);
    }

    public static void updateCoordinates(Context context) {
        // Index 0 is sent as lon and index 1 as lat. The callback is null, so the result is
        // dropped by a NoOpCallback.
        float[] locale = AppPreferences.getLocale();
        JsonObject body = new JsonObject();
        body.addProperty("lon", locale[0]);
        body.addProperty("lat", locale[1]);
        post(context, "me/location", body, null);
    }

    public static void updateGcmId(Context context, String token, RequestCallback cb) {
        post(context, "devices/push_token", json("token", token), cb);
    }

    public static void sendInstallReferral(Context context, String deviceId, String referrer) {
        // The result goes to InstallReferrerCallback rather than to the caller.
        post(context, "devices/referral", json("device_id", deviceId, "url", referrer), new InstallReferrerCallback());
    }

    // ---- users and profiles

    /** The user with this id. */
    public static void fetchUserPosts(Context context, String userId, RequestCallback cb) {
        get(context, "users/" + enc(userId), cb);
    }

    /** The user with this username. */
    public static void fetchUserDetails(String username, Context context, RequestCallback cb) {
        get(context, "usernames/" + enc(username), cb);
    }

    /** A user's profile stream. */
    public static void fetchMultitype(Context context, String userId, int offset, RequestCallback cb) {
        get(context, "users/" + enc(userId) + "/multitype?" + page(offset, PAGE_SIZE), cb);
    }

    /** Saves the bio. */
    public static void fetchByUrl(Context context, String bio, RequestCallback cb) {
        // Passes the bio with a null profile post id.
        updateProfile(context, bio, null, cb);
    }

    /** Makes the post the profile video. */
    public static void fetchByPath(Context context, String postId, RequestCallback cb) {
        // Passes a null bio with the post id as the profile video.
        updateProfile(context, null, postId, cb);
    }

    public static void requestIntroVideo(Context context, String userId, RequestCallback cb) {
        // Bodyless POST; the user id in the path names the target.
        post(context, "users/" + enc(userId) + "/intro_request", null, cb);
    }

    // ---- follow and block

    public static void followUser(Context context, String userId, RequestCallback cb) {
        // Follow, unfollow, block and unblock are all bodyless POSTs that differ only in the last
        // path segment.
        post(context, "users/" + enc(userId) + "/follow", null, cb);
    }

    public static void unfollowUser(Context context, String userId, RequestCallback cb) {
        post(context, "users/" + enc(userId) + "/unfollow", null, cb);
    }

    public static void blockUser(Context context, String userId, RequestCallback cb) {
        post(context, "users/" + enc(userId) + "/block", null, cb);
    }

    public static void unblockUser(Context context, String userId, RequestCallback cb) {
        post(context, "users/" + enc(userId) + "/unblock", null, cb);
    }

    public static void followMultiple(Context context, MultipleFollowRequest request, RequestCallback cb) {
        // The request model is serialized whole by Gson as the body.
        post(context, "me/follow_many", request, cb);
    }

    /** Follows a category. */
    public static void followList(Context context, String categoryId, RequestCallback cb) {
        // Same path as Controller.followGroup, but the result goes to a RequestCallback instead of
        // an OnResultListener.
        post(context, "categories/" + enc(categoryId) + "/follow", null, cb);
    }

    /** Unfollows a category. */
    public static void unfollowList(Context context, String categoryId, RequestCallback cb) {
        post(context, "categories/" + enc(categoryId) + "/unfollow", null, cb);
    }

    /** The users I blocked. */
    public static void fetchPage(Context context, int offset, int limit, RequestCallback cb) {
        get(context, "me/blocked?" + page(offset, limit), cb);
    }

    /** The users a user follows. */
    public static void fetchUserVideos(Context context, String userId, int offset, RequestCallback cb) {
        get(context, "users/" + enc(userId) + "/following?" + page(offset, PAGE_SIZE), cb);
    }

    /** A user's followers. */
    public static void fetchPathPage(Context context, String userId, int offset, RequestCallback cb) {
        get(context, "users/" + enc(userId) + "/followers?" + page(offset, PAGE_SIZE), cb);
    }

    /** People to follow (find friends). */
    public static void fetchSearchPage(Context context, int offset, RequestCallback cb) {
        get(context, "me/suggestions?" + page(offset, PAGE_SIZE), cb);
    }

    /** A page of a list whose URL the server gave. */
    public static void fetchUserList(Context context, String url, int offset, RequestCallback cb) {
        get(context, pageOf(url, offset), cb);
    }

    private static String pageOf(String url, int offset) {
        // Appends the offset with & when the URL already has a query, otherwise with ?. For
        // example, "list?page=a" with 20 gives "list?page=a&offset=20", and "list" gives
        // "list?offset=20". No limit is added, and absolute URLs skip basePath in request.
        return url + (url.contains("?") ? "&" : "?") + "offset=" + offset;
    }

    // ---- feeds, config, explore

    /** The app config (type "onboarding" or null). */
    public static void getFeed(Context context, String type, String unused, RequestCallback cb) {
        get(context, "config" + (type == null ? "" : "?type=" + enc(type)), cb);
    }

    /** The count of unseen notifications. */
    public static void fetchDefault(Context context, RequestCallback cb) {
        get(context, "notifications/count", cb);
    }

    public static void fetchExplore(Context context, RequestCallback cb) {
        get(context, "channels", cb);
    }

    /** A page of the posts whose URL the server gave. */
    public static void fetchRelatedVideos(Context context, String url, int offset, RequestCallback cb) {
        get(context, pageOf(url, offset), cb);
    }

    public static void fetchSuggestions(Context context, String postId, String type, int offset, RequestCallback cb) {
        get(context, "posts/" + enc(postId) + "/similar?" + page(offset, PAGE_SIZE), cb);
    }

    public static void fetchAnswers(Context context, String questionId, int offset, RequestCallback cb) {
        get(context, "answers?question_id=" + enc(questionId) + "&" + page(offset, PAGE_SIZE), cb);
    }

    public static void loadQuestionAnswers(Context context, String questionId, int offset, RequestCallback cb) {
        // Sends the same request as fetchAnswers.
        fetchAnswers(context, questionId, offset, cb);
    }

    // ---- questions and contests

    /** The questions asked to me. */
    public static void fetchSince(Context context, int offset, int limit, RequestCallback cb) {
        get(context, "me/questions?" + page(offset, limit), cb);
    }

    /** The questions asked to a user, with the ones I asked apart (AskActivity). */
    public static void fetchQuestionsForUser(Context context, String userId, int offset, RequestCallback cb) {
        get(context, "users/" + enc(userId) + "/questions?" + page(offset, PAGE_SIZE), cb);
    }

    public static void askQuestion(Context context, String userId, String body, boolean anonymous, RequestCallback cb) {
        // is_anonymous is added as a boolean after json() has built the string fields.
        JsonObject question = json("question_to", userId, "body", body);
        question.addProperty("is_anonymous", anonymous);
        post(context, "questions", question, cb);
    }

    public static void fetchQuestions(Context context, String contestId, int offset, RequestCallback cb) {
        get(context, "contests/" + enc(contestId) + "/questions?" + page(offset, PAGE_SIZE), cb);
    }

    /** The contest with this id. */
    public static void fetchUserQuestions(Context context, String contestId, RequestCallback cb) {
        get(context, "contests/" + enc(contestId), cb);
    }

    /** The question with this id or short id. */
    public static void fetchUserFeed(String questionId, Context context, RequestCallback cb) {
        get(context, "questions/" + enc(questionId), cb);
    }

    /** What /{username}/{post id} links to. */
    public static void fetchResource(Context context, String username, String postId, RequestCallback cb) {
        get(context, "slugs/" + enc(username) + "/" + enc(postId), cb);
    }

    /** The post with this id. */
    public static void fetchUserProfile(Context context, String postId, RequestCallback cb) {
        get(context, "posts/" + enc(postId), cb);
    }

    /** Asks for an answer (upvotes the question). */
    public static void fetchListFeed(Context context, String questionId, RequestCallback cb) {
        // Bodyless POST; the server keys the request on the question id in the path.
        post(context, "questions/" + enc(questionId) + "/request", null, cb);
    }

    /** Takes back the answer request. */
    public static void fetchTag(Context context, String questionId, RequestCallback cb) {
        post(context, "questions/" + enc(questionId) + "/unrequest", null, cb);
    }

    /** Deletes the question. */
    public static void likeQuestion(Context context, QuestionObject question, RequestCallback cb) {
        // question must be non-null, since its id is read for the path.
        post(context, "questions/" + enc(question.getId()) + "/delete", null, cb);
    }

    /** Deletes the question. */
    public static void reportQuestion(Context context, QuestionObject question, RequestCallback cb) {
        // Sends the same request as likeQuestion.
        likeQuestion(context, question, cb);
    }

    public static void reportAbuse(Context context, String objectId, String objectType, String reason, RequestCallback cb) {
        // All three fields are sent as strings; a null value is added as JSON null by Gson's
        // addProperty.
        post(context, "reports", json("object_id", objectId, "object_type", objectType, "reason", reason), cb);
    }

    // ---- posts

    public static void likePost(Context context, String postId, RequestCallback cb) {
        // Like, unlike, repost, unrepost and delete are all bodyless POSTs that differ only in the
        // last path segment.
        post(context, "posts/" + enc(postId) + "/like", null, cb);
    }

    /** Unlikes the post. */
    public static void unlikePost(Context context, String postId, RequestCallback cb) {
        post(context, "posts/" + enc(postId) + "/unlike", null, cb);
    }

    /** Reposts the post. */
    public static void repostPost(Context context, String postId, RequestCallback cb) {
        post(context, "posts/" + enc(postId) + "/repost", null, cb);
    }

    /** Takes back the repost. */
    public static void unrepostPost(Context context, String postId, RequestCallback cb) {
        post(context, "posts/" + enc(postId) + "/unrepost", null, cb);
    }

    public static void deleteAnswer(Context context, String postId, RequestCallback cb) {
        post(context, "posts/" + enc(postId) + "/delete", null, cb);
    }

    public static void sharePost(Context context, String postId, String platform, RequestCallback cb) {
        // The platform goes in the body, and the post id in the path.
        post(context, "posts/" + enc(postId) + "/share", json("platform", platform), cb);
    }

    /** The products linked to a post. */
    public static void fetchObjectComments(Context context, String postId, String objectType, int limit, RequestCallback cb) {
        get(context, "posts/" + enc(postId) + "/products?" + page(0, limit), cb);
    }

    /**
     * A page of the products of the shop card in a feed: the feed of a user's profile, or the
     * discover feed when null (ShopProductsHolder passes its adapter's user id).
     */
    public static void fetchPostsPaged(Context context, String userId, int offset, RequestCallback cb) {
        get(context, "shops/products?" + (userId == null ? "" : "user_id=" + enc(userId) + "&") + page(offset, PAGE_SIZE), cb);
    }

    /**
     * Called as remote playback starts; nothing is asked of the server.
     */
    public static void resolveUrl(Context context, String mediaUrl) {
    }

    // ---- comments

    public static void fetchComments(Context context, String postId, String offset, RequestCallback cb) {
        get(context, "posts/" + enc(postId) + "/comments?offset=" + enc(offset) + "&limit=" + PAGE_SIZE, cb);
    }

    /** Reserves the short id an answer is posted under (SingleAnswerUploadService). */
    public static void requestAnswerShortId(Context context, String answerId, RequestCallback cb) {
        // The answer id goes in the body, not in the path.
        post(context, "answers/short_id", json("answer_id", answerId), cb);
    }

    /** One step of the user-data sync (UserDataManagmentService). */
    public static void uploadUserData(Context context, int step, String data, RequestCallback cb) {
        // step is sent as a string, so 3 becomes "3".
        post(context, "me/user_data", json("step", String.valueOf(step), "data", data), cb);
    }

    public static void postComment(Context context, String body, String postId, RequestCallback cb) {
        // The comment text goes in the body under "body", and the post id in the path.
        post(context, "posts/" + enc(postId) + "/comments", json("body", body), cb);
    }

    public static void editComment(Context context, String commentId, String body, RequestCallback cb) {
        post(context, "comments/" + enc(commentId) + "/edit", json("body", body), cb);
    }

    public static void deleteComment(Context context, String commentId, RequestCallback cb) {
        // Bodyless POST; the comment id in the path names it.
        post(context, "comments/" + enc(commentId) + "/delete", null, cb);
    }

    // ---- notifications

    public static void getTypedList(Context context, int offset, String type, int limit, RequestCallback cb) {
        get(context, "notifications?type=" + enc(type) + "&" + page(offset, limit), cb);
    }

    public static void markNotificationSeen(Context context, String notificationId, String source) {
        // Fire-and-forget: with a null callback, the NoOpCallback absorbs both success and
        // failure.
        post(context, "notifications/" + enc(notificationId) + "/seen", json("source", source), null);
    }

    /** Deletes (postpones) the notification. */
    public static void deleteById(Context context, String notificationId) {
        // Also fire-and-forget with no body, so a failure is never reported.
        post(context, "notifications/" + enc(notificationId) + "/delete", null, null);
    }

    // ---- categories and tracks

    private static void categories(Context context, String kind, int offset, RequestCallback cb) {
        get(context, "categories?kind=" + kind + "&" + page(offset, PAGE_SIZE), cb);
    }

    /**
     * Optional parts are left out when null. For example, kind "dubsmash", category "self", no
     * query and offset 0 give "tracks?kind=dubsmash&category_id=self&offset=0&limit=10".
     */
    private static void tracks(Context context, String kind, String categoryId, String query, int offset, RequestCallback cb) {
        get(context, "tracks?kind=" + kind + (categoryId == null ? "" : "&category_id=" + enc(categoryId))
                + (query == null ? "" : "&q=" + enc(query)) + "&" + page(offset, PAGE_SIZE), cb);
    }

    private static String kind(int recordMode) {
        // 1 gives karaoke and 2 gives dubsmash; any other value, 3 or 0 alike, gives rev_dubsmash.
        return recordMode == 1 ? "karaoke" : recordMode == 2 ? "dubsmash" : "rev_dubsmash";
    }

    /** Karaoke categories. */
    public static void fetchNotificationsPage(Context context, int offset, RequestCallback cb) {
        // kind is a fixed literal here, so it is not encoded, unlike the ids.
        categories(context, "karaoke", offset, cb);
    }

    /** Dubsmash (audio) categories. */
    public static void fetchDubsmashCategories(Context context, int offset, RequestCallback cb) {
        categories(context, "dubsmash", offset, cb);
    }

    /** Reverse-dub (video) categories. */
    public static void fetchCategoryPage(Context context, int offset, RequestCallback cb) {
        categories(context, "rev_dubsmash", offset, cb);
    }

    /** Music-library categories. */
    public static void fetchTopics(Context context, int offset, RequestCallback cb) {
        categories(context, "music", offset, cb);
    }

    /** Karaoke tracks of a category. */
    public static void fetchUserPostsBy(Context context, String categoryId, int offset, RequestCallback cb) {
        tracks(context, "karaoke", categoryId, null, offset, cb);
    }

    /** Dubsmash tracks of a category ("self": my uploads). */
    public static void fetchMyPosts(Context context, String categoryId, int offset, RequestCallback cb) {
        tracks(context, "dubsmash", categoryId, null, offset, cb);
    }

    /** Reverse-dub tracks of a category ("self": my uploads). */
    public static void fetchUserFeedPage(Context context, String categoryId, int offset, RequestCallback cb) {
        tracks(context, "rev_dubsmash", categoryId, null, offset, cb);
    }

    /** Music-library tracks of a category. */
    public static void loadCategoryMedia(Context context, String categoryId, int offset, RequestCallback cb) {
        tracks(context, "music", categoryId, null, offset, cb);
    }

    /** Tracks of the record mode (1 karaoke, 2 dubsmash, 3 reverse dub) matching the query. */
    public static void searchDubsmash(Context context, int recordMode, String query, String categoryId, int offset, RequestCallback cb) {
        // The record mode picks the kind, and the query is encoded into q when present.
        tracks(context, kind(recordMode), categoryId, query, offset, cb);
    }

    public static void fetchTrack(Context context, String type, String trackId, RequestCallback cb) {
        get(context, "tracks/" + enc(type) + "/" + enc(trackId), cb);
    }

    /** The category with this id. */
    public static void fetchListMembers(Context context, String categoryId, RequestCallback cb) {
        get(context, "categories/" + enc(categoryId), cb);
    }

    // ---- search

    public static void searchUsers(Context context, String query, int offset, RequestCallback cb) {
        get(context, "search/users?q=" + enc(query) + "&" + page(offset, PAGE_SIZE), cb);
    }

    /**
     * Differs from the overload above in argument order (limit before offset), in taking its own
     * limit, and in its path.
     */
    public static void searchUsers(Context context, String query, int limit, int offset, RequestCallback cb) {
        get(context, "search?q=" + enc(query) + "&" + page(offset, limit), cb);
    }

    // ---- invites, surveys, calls

    public static void inviteCelebrity(Context context, String invitableId, RequestCallback cb) {
        post(context, "invites/celebrity", json("invitable_id", invitableId), cb);
    }

    public static void inviteFriend(Context context, String phone, String url, RequestCallback cb, boolean sms) {
        // sms is added as a boolean after the string fields.
        JsonObject body = json("phone", phone, "url", url);
        body.addProperty("sms", sms);
        post(context, "invites/contact", body, cb);
    }

    public static void submitApplication(Context context, ApplicantDetailsRequest request, RequestCallback cb) {
        // The survey id from the request goes into the path, and the whole request is also sent as
        // the body.
        post(context, "surveys/" + enc(request.survey_id) + "/apply", request, cb);
    }

    /** Asks for a call to the contact's number. */
    public static void syncContact(Context context, ContactModel contact, RequestCallback cb) {
        // The contact model is serialized whole by Gson.
        post(context, "contacts/call_request", contact, cb);
    }

    // ---- session

    public static boolean hasAccessToken() {
        String token = AppPreferences.getAccessToken();
        // A null token, an empty one, or the exact literal "NotAnAccessToken" all count as having
        // no token.
        return !TextUtils.isEmpty(token) && !"NotAnAccessToken".equals(token);
    }

    /**
     * Keeps the session the login answered with: token, id and username (in the credentials), the
     * user and whether it is new.
     */
    public static void saveLoginResponse(Activity activity, LoginResponse response, Credentials credentials, String loginType) {
        // A null credentials object is replaced so the response's fields can still be stored.
        if (credentials == null)
            credentials = new Credentials();
        credentials.setAccess_token(response.getAccess_token());
        credentials.setId(response.getId());
        credentials.setUsername(response.getUsername());
        // Saved only after the three fields are taken from the response, so the stored credentials
        // carry the new token.
        AppPreferences.saveCredentials(credentials);
        // The user JSON is written only when the response includes a user.
        if (response.getUser() != null)
            AppPreferences.saveCurrentUserJson(JsonUtils.toJson(response.getUser()));
        AppPreferences.setNewUser(response.isNew_user());
        // The flag is reset before the service starts, so the push details count as not yet sent
        // for this session.
        AppPreferences.setGcmDetailsSent(false);
        GcmDetailsUpdateService.start(activity);
    }

    public static void onLoginSuccess(Activity activity, LoginResponse response, Credentials credentials, String loginType) {
        // Makes the same call as saveLoginResponse.
        saveLoginResponse(activity, response, credentials, loginType);
    }

    /**
     * Forgets the session and what was pending; with restart, opens the app's first screen on a
     * new task.
     */
    public static void performLogout(Activity activity, ProgressDialog progressDialog, boolean restart) {
        // Stored data is cleared before any restart, so the new task starts logged out.
        AppPreferences.clearUserData();
        AppPreferences.clearPendingAnswers();
        AppPreferences.clearPendingUploads();
        // The dialog is dismissed only when it is given and showing.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        if (restart && activity != null) {
            // Uses the package's launch intent, or LoginActivity when there is none. NEW_TASK with
            // CLEAR_TASK drops the back stack, so Back cannot return to the logged-in screens.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (intent == null)
                intent = new Intent(activity, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    // ---- caches: answers are not cached, so there is nothing to drop

    public static void onPhoneVerified() {
        // Calls invalidateUserCache, which does nothing.
        invalidateUserCache();
    }

    /**
     * Empty, like the other cache methods below, because nothing is cached.
     */
    public static void invalidateUserCache() {
    }

    public static void invalidateUserCaches(String userId, String username) {
    }

    public static void invalidateCacheMatching(String url) {
    }

    public static void invalidateCacheById(int id) {
    }

    public static void invalidateCacheByResId(int id) {
    }

    // ---- connectivity

    public static boolean isNetworkConnected(Context context) {
        // A null context falls back to appContext. Before init both are null and the answer is
        // false.
        Context ctx = context != null ? context : appContext;
        if (ctx == null)
            return false;
        ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        // Same answer as isNetworkConnected, and shouldPaginate below gives it too.
        return isNetworkConnected(context);
    }

    public static boolean shouldPaginate(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * Whether online; when not, the no-internet message shows.
     */
    public static boolean checkNetworkConnected(Context context) {
        if (isNetworkConnected(context))
            return true;
        // From an Activity, the toast runs through NoInternetToastRunnable on its UI thread; any
        // other context uses showError, which posts a plain toast.
        if (context instanceof Activity)
            ((Activity) context).runOnUiThread(new NoInternetToastRunnable((Activity) context));
        else
            showError(context, R.string.no_internet_body);
        return false;
    }

    /** Logged in and online. */
    public static boolean canPerformAction(Context context) {
        // The token is checked first, and && stops there, so a logged-out user never sees the
        // no-internet message.
        return hasAccessToken() && checkNetworkConnected(context);
    }

    // ---- messages (any thread)

    public static void showError(Context context, int stringId) {
        // A null context shows nothing.
        if (context != null)
            showToast(context, context.getString(stringId));
    }

    public static void showMessage(Context context, int stringId) {
        showError(context, stringId);
    }

    public static void showToast(final Context context, final String message) {
        if (context == null || message == null)
            return;
        // Posted through the main handler so it can be called from any thread. The application
        // context is used, so the toast does not hold the caller.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showErrorMessage(Context context, String message) {
        if (context == null || message == null)
            return;
        // Activities show it through CenteredToastRunnable on their UI thread; other contexts get
        // a plain toast.
        if (context instanceof Activity)
            ((Activity) context).runOnUiThread(new CenteredToastRunnable((Activity) context, message));
        else
            showToast(context, message);
    }

    public static void showErrorCode(Context context, int errorCode, String body) {
        // The text comes from getErrorMessage, so a server message wins over the fixed texts.
        showToast(context, getErrorMessage(context, errorCode, body));
    }

    public static void showRequestError(Context context, int errorCode, String body) {
        showErrorCode(context, errorCode, body);
    }

    public static void handleError(Context context, int errorCode, String body) {
        showErrorCode(context, errorCode, body);
    }

    /**
     * The "message" of an error body; for 1025 (or no body while offline) the no-internet text;
     * else the generic failure text.
     */
    public static String getErrorMessage(Context context, int errorCode, String body) {
        // A non-empty "message" in the body wins; for example, {"message":"Username taken"} shows
        // that text. A body that is not JSON, such as "Error: ..." from the transport's catch,
        // falls through to the codes.
        if (!TextUtils.isEmpty(body)) {
            try {
                String message = new JSONObject(body).optString("message", null);
                if (!TextUtils.isEmpty(message))
                    return message;
            } catch (Exception e) {
                // not a JSON body
            }
        }
        // For example, 1022 while online gives error_api_failure, while any code while offline
        // gives the no-internet text.
        if (errorCode == 1025 || !isNetworkConnected(context))
            return context.getString(R.string.no_internet_body);
        return context.getString(R.string.error_api_failure);
    }

    /** The no-internet dialog. */
    public static void showErrorDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No dialog is shown for an activity that is already finishing.
                if (activity.isFinishing())
                    return;
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.no_internet)
                        .setMessage(R.string.no_internet_body)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        });
    }

    /**
     * Does nothing.
     */
    public static void setCurrentScreen(String screenName) {
    }

    public static void deprecatedNoOp(String name) {
        // Only logs a warning with the given name.
        Log.w(TAG, name + " is no longer used");
    }
}
