/*
 * Calls FranklyApi operations against the TestBackend server and checks what each one hands to its
 * callback. Result records the hook order, the status and the body. call() starts a request and
 * polls until the complete hook has run, and ok() also requires status 200. signUp() runs the
 * phone sign-up and the login with the code the server recorded, then saves the session; signIn()
 * switches the saved session between users, so each request runs as whoever signed in last. The
 * tests cover accounts, a tus video upload, feeds, notifications, search, and the offline,
 * unknown-id and refused-token error paths.
 */
package me.frankly.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Consumer;
import me.frankly.model.Credentials;
import me.frankly.model.response.LoginResponse;
import me.frankly.testing.TestBackend;
import me.frankly.tus.TusClient;
import me.frankly.tus.TusUpload;
import me.frankly.tus.TusUploadFile;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each family of FranklyApi operations against the backend replacement, and the error paths its callers check. */
@RunWith(RobolectricTestRunner.class)
public class FranklyApiTest {

    /**
     * JUnit creates a new test object for each method, so every test gets a fresh backend rule.
     */
    @Rule
    public final TestBackend backend = new TestBackend();

    /**
     * Set in start() before each test from Robolectric's application.
     */
    private Context context;

    /** What a request handed on: the hooks in order, the status (200 on success) and the body. */
    static final class Result implements me.frankly.d.RequestCallback {
        /**
         * Each hook appends its name, so a full success reads "start success complete", and tests
         * compare the whole string.
         */
        final StringBuilder hooks = new StringBuilder();
        /**
         * 200 when onSuccess ran, otherwise the code passed to onError.
         */
        int status;
        String body;
        /**
         * Records the thread that delivered success, so a test can compare it with the main
         * looper's thread.
         */
        Thread successThread;

        @Override public void onRequestStart() { hooks.append("start "); }
        @Override public void onSuccess(Object data) { status = 200; body = (String) data; successThread = Thread.currentThread(); hooks.append("success "); }
        @Override public void onError(int code, String message) { status = code; body = message; hooks.append("error "); }
        @Override public void onComplete() { hooks.append("complete"); }
    }

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * The wait polls until hooks ends with "complete", which onComplete appends on both paths, so
     * fields are read only after the request has finished.
     */
    private Result call(Consumer<Result> request) throws Exception {
        Result result = new Result();
        request.accept(result);
        TestBackend.waitFor(() -> result.hooks.toString().endsWith("complete"));
        return result;
    }

    private String ok(Consumer<Result> request) throws Exception {
        Result result = call(request);
        // The body is the assertion message, so a failed call shows the server's answer.
        assertEquals(result.body, 200, result.status);
        return result.body;
    }

    /** The id of the object the body holds (under the key, or the body itself when null). */
    private static String id(String body, String key) {
        JsonObject object = JsonParser.parseString(body).getAsJsonObject();
        // For {"question":{"id":"q1"}} with key "question" this returns "q1"; with a null key,
        // "id" is read from the top level, as for the answer post.
        return (key == null ? object : object.getAsJsonObject(key)).get("id").getAsString();
    }

    /** Signs up by phone with the one-time code the server logged, and keeps the session. */
    private LoginResponse signUp(String phone, String name) throws Exception {
        // Sign-up must succeed first so that the server records a one-time code, which lastOtp
        // then reads back for the login.
        ok(r -> FranklyApi.phoneSignUp(context, phone, name, r));
        LoginResponse response = JsonUtils.fromJson(
                ok(r -> FranklyApi.phoneLogin(context, phone, backend.server.lastOtp(phone), name, r)), LoginResponse.class);
        signIn(response);
        return response;
    }

    private static void signIn(LoginResponse response) {
        // saveLoginResponse needs an activity, so a bare Robolectric activity is built just for
        // this call, with "phone" as the last argument.
        FranklyApi.saveLoginResponse(Robolectric.buildActivity(android.app.Activity.class).get(), response, null, "phone");
    }

    @Test
    public void accountsProfilesFollowAndBlock() throws Exception {
        // Alice signs up last, so her session stays saved and the calls below run as her.
        LoginResponse bob = signUp("919000000001", "bob_api");
        LoginResponse alice = signUp("919000000002", "alice_api");
        assertTrue(FranklyApi.hasAccessToken());
        // resetPassword given a username answers with "exists":true for a known user, which the
        // test uses as a lookup.
        Result check = call(r -> FranklyApi.resetPassword(context, "bob_api", r));
        assertEquals("start success complete", check.hooks.toString());
        // Success must be delivered on the main looper's thread.
        assertSame(Looper.getMainLooper().getThread(), check.successThread);
        assertTrue(check.body, check.body.contains("\"exists\":true"));

        ok(r -> FranklyApi.fetchByUrl(context, "I sing", r));
        assertTrue(ok(r -> FranklyApi.fetchUserPosts(context, alice.getId(), r)).contains("\"bio\":\"I sing\""));
        ok(r -> FranklyApi.followUser(context, bob.getId(), r));
        assertTrue(ok(r -> FranklyApi.fetchUserDetails("bob_api", context, r)).contains("\"is_following\":true"));
        assertTrue(ok(r -> FranklyApi.fetchPathPage(context, bob.getId(), 0, r)).contains("alice_api"));
        ok(r -> FranklyApi.blockUser(context, bob.getId(), r));
        assertTrue(ok(r -> FranklyApi.fetchPage(context, 0, 10, r)).contains("bob_api"));
    }

    @Test
    public void questionsPostsCommentsAndFeeds() throws Exception {
        LoginResponse bob = signUp("919000000003", "bob_poster");
        LoginResponse alice = signUp("919000000004", "alice_asker");
        // Alice, signed in last, asks Bob, and id() reads the new question's id under "question".
        String questionId = id(ok(r -> FranklyApi.askQuestion(context, bob.getId(), "What is your hidden talent?", false, r)), "question");

        // bob answers: the video goes to the upload URL over tus, the answer names the finished upload
        signIn(bob);
        // Signed in as Bob, fetchSince lists the question he was asked.
        assertTrue(ok(r -> FranklyApi.fetchSince(context, 0, 10, r)).contains("What is your hidden talent?"));
        File video = File.createTempFile("answer", ".mp4");
        // 100 KiB of zeros; the loop sends 64 KiB chunks until uploadChunk returns a value below
        // 0.
        Files.write(video.toPath(), new byte[100 * 1024]);
        TusClient client = new TusClient();
        client.setUploadCreationUrl(new URL(AppPreferences.getUploadUrl()));
        TusUpload upload = client.createUpload(new TusUploadFile(video));
        while (upload.uploadChunk(64 * 1024) > -1) {
        }
        upload.finish();
        // The finished upload's URL lies under the backend's upload address, and the answer sends
        // it as temp_video_url.
        assertTrue(upload.getUploadUrl().toString().startsWith(backend.server.uploadUrl()));
        JsonObject answer = new JsonObject();
        answer.addProperty("temp_video_url", upload.getUploadUrl().toString());
        answer.addProperty("question_id", questionId);
        answer.addProperty("caption_text", "My song #music");
        // The answers response holds the post at the top level, hence the null key.
        String postId = id(ok(r -> FranklyApi.post(context, "answers", answer, r)), null);

        signIn(alice);
        ok(r -> FranklyApi.likePost(context, postId, r));
        ok(r -> FranklyApi.postComment(context, "Nice one", postId, r));
        assertTrue(ok(r -> FranklyApi.fetchComments(context, postId, "0", r)).contains("Nice one"));
        String post = ok(r -> FranklyApi.fetchUserProfile(context, postId, r));
        // is_liked reflects Alice's like two calls earlier.
        assertTrue(post.contains("\"is_liked\":true") && post.contains("\"has_products\":true"));
        assertTrue(ok(r -> FranklyApi.fetchObjectComments(context, postId, "post", 1, r)).contains("Microphone"));
        ok(r -> FranklyApi.followUser(context, bob.getId(), r));
        // The home feed goes through Controller rather than FranklyApi, and Bob's answer appears
        // once Alice follows him.
        assertTrue(ok(r -> Controller.getHomeFeed("0", 10, r, null)).contains("My song #music"));
    }

    @Test
    public void notificationsCategoriesSearchAndInvites() throws Exception {
        LoginResponse bob = signUp("919000000005", "bob_famous");
        signUp("919000000006", "alice_fan");
        ok(r -> FranklyApi.followUser(context, bob.getId(), r));
        // A prefix of the username is enough for the search to find the user.
        assertTrue(ok(r -> FranklyApi.searchUsers(context, "bob_fam", 0, r)).contains("bob_famous"));
        assertTrue(ok(r -> FranklyApi.fetchNotificationsPage(context, 0, r)).contains("Pop"));
        assertTrue(ok(r -> FranklyApi.searchDubsmash(context, 2, "back", null, 0, r)).contains("I'll be back"));
        ok(r -> FranklyApi.inviteFriend(context, "919000000099", "http://share.example/", r, true));

        signIn(bob);
        // Compared as an exact string, so any extra field in the body fails the test.
        assertEquals("{\"count\":1}", ok(r -> FranklyApi.fetchDefault(context, r)));
        assertTrue(ok(r -> FranklyApi.getTypedList(context, 0, "me", 10, r)).contains("alice_fan"));
    }

    @Test
    public void offlineRefusedTokenAndErrorBodies() throws Exception {
        LoginResponse bob = signUp("919000000007", "bob_target");
        signUp("919000000008", "alice_offline");

        // offline: 1025 at once and nothing sent (the follow never reaches the server)
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline case.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Setting no active network makes the device look offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Result offline = call(r -> FranklyApi.followUser(context, bob.getId(), r));
        // Offline, the call fails with 1025 and still runs the start and complete hooks around the
        // error.
        assertEquals(1025, offline.status);
        assertEquals("start error complete", offline.hooks.toString());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Bob's posts show no follow, which proves the offline follow was never sent.
        assertFalse(ok(r -> FranklyApi.fetchUserPosts(context, bob.getId(), r)).contains("\"is_following\":true"));

        // an error body's message is what the callers show
        Result missing = call(r -> FranklyApi.fetchUserPosts(context, "no_such_id", r));
        // An unknown user id comes back as 404 with an error body.
        assertEquals(404, missing.status);
        String message = JsonParser.parseString(missing.body).getAsJsonObject().get("message").getAsString();
        // getErrorMessage returns the body's "message" field for this status.
        assertEquals(message, FranklyApi.getErrorMessage(context, missing.status, missing.body));

        // a token the server refuses: 401 handed on with its body
        Credentials forged = new Credentials();
        // The server never issued this token; saving it replaces the session token that later
        // requests send.
        forged.setAccess_token("forged");
        AppPreferences.saveCredentials(forged);
        Result refused = call(r -> FranklyApi.followUser(context, bob.getId(), r));
        assertEquals(401, refused.status);
        assertTrue(refused.body, refused.body.contains("message"));
    }
}
