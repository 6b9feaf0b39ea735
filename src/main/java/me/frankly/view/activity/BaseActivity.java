/*
 * An abstract base screen that every activity extends, gathering the app's shared navigation,
 * deep-link routing, progress dialogs, video downloads and local broadcasts in one place. Most
 * navigation helpers serialize a model to JSON with JsonUtils and put it in an Intent extra, then
 * start the target activity either directly or for a result, often through a fragment so that
 * fragment receives the result. Lookups that need server data, such as posts, questions,
 * categories, tracks and contests, go through FranklyApi with a callback object that receives this
 * activity. The paused flag is kept by the lifecycle overrides and read through isPaused. A single
 * local BroadcastReceiver is created by registerBroadcastActions and released in onDestroy.
 */
package me.frankly.view.activity;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import me.frankly.R;
import me.frankly.config.ApiEndpoints;
import me.frankly.config.FranklyApi;
import me.frankly.d.RequestCallback;
import me.frankly.model.newmodel.CategoryModel;
import me.frankly.model.newmodel.MusicTrack;
import me.frankly.model.newmodel.NotificationModel;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.RecordingCampaign;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.model.response.ContestCard;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.response.SlugDetails;
import me.frankly.model.tracking.EventProperties;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.model.video.VideoProcessing;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.FileType;
import me.frankly.util.FileUtils;
import me.frankly.util.JsonUtils;
import me.frankly.util.ShareUtils;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.RecordingListener;

/**
 * Base Activity, god-class for UI operations
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Computed per instance, so the log tag carries the concrete subclass's simple name, for
     * example "BaseActivity HomeActivity".
     */
    final String tag = "BaseActivity " + getClass().getSimpleName();

    ProgressDialog progressDialog;
    /**
     * False only between onResumeFragments and the next onSaveInstanceState or onPause; isPaused
     * exposes it to callers.
     */
    private boolean paused;
    /**
     * Shared by every instance and built lazily by getVideoPlaceholderOptions; because it is
     * public, code that reads the field directly sees null until that getter has run once.
     */
    public static DisplayImageOptions imageOptions;
    private static DisplayImageOptions profileImageOptions;
    private BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Analytics identification runs only for a logged-in session, so screens opened before
        // login do not identify a user.
        if (FranklyApi.hasAccessToken()) {
            Analytics.identifyUser(this);
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Cleared here rather than in onResume, so the activity counts as resumed only once its
        // fragments have resumed too.
        paused = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Set before super so the flag already reads true while the superclass saves state.
        paused = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Builds the placeholder options on first call and returns the same instance afterwards; the
     * loading state uses a blank intro drawable while empty URIs and failures share the
     * profile-video drawable.
     */
    public static DisplayImageOptions getVideoPlaceholderOptions() {
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.placeholder_intro_blank)
                    .showImageForEmptyUri(R.drawable.placeholder_profilevideo)
                    .showImageOnFail(R.drawable.placeholder_profilevideo)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
        }
        return imageOptions;
    }

    /*Default options for user profile pic loading*/
    public static DisplayImageOptions getProfileImageOptions() {
        // Lazily built like the video options, but one person placeholder covers loading, empty
        // URI and failure alike.
        if (profileImageOptions == null) {
            profileImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.placeholder_profile_person)
                    .showImageForEmptyUri(R.drawable.placeholder_profile_person)
                    .showImageOnFail(R.drawable.placeholder_profile_person)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .build();
        }
        return profileImageOptions;
    }

    /**
     * Opens the comment screen for a post with request code 7; which component receives the result
     * depends on screen and fragment, and screen must not be null because equals is called on it.
     */
    public void openComments(Fragment fragment, PostObject postObject, String screen) {
        Intent commentIntent = new Intent(this, CommentActivity.class);
        commentIntent.putExtra("post_obj", JsonUtils.toJson(postObject));

        // On the profile screen the activity itself takes the result; otherwise a nested fragment
        // hands the request to its parent fragment, and with no fragment or no parent the activity
        // takes it.
        if (screen.equals("profile")) {
            startActivityForResult(commentIntent, 7);
        } else if (fragment != null && fragment.getParentFragment() != null)
            fragment.getParentFragment().startActivityForResult(commentIntent, 7);
        else
            startActivityForResult(commentIntent, 7);

        // Applied right after the start call so the comment screen slides up from the bottom while
        // this screen holds still.
        overridePendingTransition(R.drawable.pull_up_from_bottom, R.drawable.hold);
    }

    /**
     * HomeActivity gets a chance to prepare before the recorder opens; fragment must be non-null
     * because the result with code 4 is routed to it.
     */
    public void openIntroRecording(BaseFragment fragment) {
        if (this instanceof HomeActivity)
            ((HomeActivity) this).prepareForRecording();

        Intent intent = new Intent(this, RecordVideoActivity.class);
        intent.putExtra("motive_record", VideoProcessing.RecordingMotive.RECORD_INTRO);
        fragment.startActivityForResult(intent, 4);
    }


    /**
     * tab_to_open travels as the "screen_mode" extra; a null fragment makes the activity receive
     * the result for code 6.
     */
    public void openAnswerQuestion(Fragment fragment, int tab_to_open) {
        Intent answerQuestion = new Intent(this, AnswerQuestionActivity.class);
        answerQuestion.putExtra("screen_mode", tab_to_open);
        if (fragment != null)
            fragment.startActivityForResult(answerQuestion, 6);
        else
            startActivityForResult(answerQuestion, 6);

        overridePendingTransition(R.drawable.pull_up_from_bottom, R.drawable.hold);
    }

    /**
     * Marks the Intent as coming from a deep link; only handleSlugDetails calls this, for an
     * unanswered question addressed to someone else.
     */
    private void openQuestionAsk(QuestionObject question) {
        Intent askIntent = new Intent(this, AskActivity.class);
        askIntent.putExtra("question_obj", JsonUtils.toJson(question));
        askIntent.putExtra("from_deeplink", true);

        startActivity(askIntent);
    }

    public void openAskForUser(UniversalUser user) {
        // When FranklyApi reports no network, nothing is launched.
        if (FranklyApi.checkNetworkConnected(this)) {

            Intent askIntent = new Intent(this, AskActivity.class);
            askIntent.putExtra("user_obj", JsonUtils.toJson(user));

            startActivity(askIntent);

            overridePendingTransition(R.drawable.pull_from_right, R.drawable.hold);
        }
    }

    public void openAskForUserId(String userId) {
        if (FranklyApi.checkNetworkConnected(this)) {
            Intent askIntent = new Intent(this, AskActivity.class);
            askIntent.putExtra("user_id", userId);
            startActivity(askIntent);

            overridePendingTransition(R.drawable.pull_from_right, R.drawable.hold);
        }
    }

    /**
     * Unlike the two user-object and user-id variants, this one adds no slide-in transition.
     */
    public void openAskForUserName(String username) {
        if (FranklyApi.checkNetworkConnected(this)) {
            Intent askIntent = new Intent(this, AskActivity.class);
            askIntent.putExtra("user_name", username);
            startActivity(askIntent);
        }
    }

    public void openNotifications() {
        openHomeTab(3);
    }

    /**
     * Inside HomeActivity the page switches in place; elsewhere HomeActivity is started with the
     * tab in the "viewmode" extra.
     */
    public void openHomeTab(int tab) {
        if (this instanceof HomeActivity)
            ((HomeActivity) this).selectPage(tab);
        else {
            Intent intent = new Intent(this, HomeActivity.class);
            // CLEAR_TOP together with SINGLE_TOP finishes activities above an existing
            // HomeActivity and reuses it, rather than stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("viewmode", tab);
            startActivity(intent);
        }
    }

    public void openFindFriends() {
        Intent intent = new Intent(this, GettingFriendsActivity.class);
        startActivity(intent);
    }

    public void openSettings() {
        Intent intent = new Intent(this, AllSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Web pages open in MultiPurposeActivity with screen mode 105 and screen type "settings",
     * carrying the URL and a header title.
     */
    public void openWebPage(String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("weblink", url);
        bundle.putString("header_text", title);
        openMultiPurpose(105, bundle, "settings");
    }

    /**
     * Only notifications of type "local-share-video" are acted on; a null notification or any
     * other type returns without doing anything.
     */
    public void handleShareNotification(NotificationModel notif) {
        if (notif == null || !"local-share-video".equals(notif.getNotification_type()))
            return;

        EventProperties properties = new EventProperties();
        properties.setButtonType(14);
        // A container id equal to the current user's id means the user's own profile video is
        // shared, together with the profile web link appended to the share text.
        if (notif.getContainer().getId().equals(AppPreferences.getUserId())) {
            properties.entity_id = notif.getContainer().getId();
            properties.screen_name = "profile";
            properties.entity_type = "profile";
            properties.entity_sub_type = "video";

            Analytics.sendEvent(this, "Share init", properties);

            // getMyVideoPath returns null when the profile video file is absent, so ShareUtils
            // then receives no local file.
            ShareUtils.shareVideo(this, null,
                    getString(R.string.profile_share) + AppPreferences.getCurrentUser().getWeb_link(),
                    getMyVideoPath());

        } else {
            // Any other container is treated as a post and shared on the post's own share
            // platform, with its screen name in the event.
            PostObject postObject = notif.getContainer().getPost();

            properties.entity_id = postObject.getId();
            properties.screen_name = postObject.getScreenName();
            ShareUtils.shareAnswer(this, properties, postObject, postObject.getSharePlatform());
        }
    }


    /*
    * Handle deeplinks
    *
    * returns : null, except on SplashActivity, where it is an array of booleans
    * denoting [handle_deeplink_success, is_Activity_changed]
    * */
    public boolean[] handleDeepLink(Uri uri, boolean hide_failure_message) {
        // Stays null on every path except SplashActivity, which alone receives the two-flag array.
        boolean[] result = null;

        // The host must match exactly; a null URI or any other host falls through to the final
        // error branch.
        if (uri != null && "videoapp.example".equals(uri.getHost())) {
            List<String> path_segments = uri.getPathSegments();

            String key = null;
            String value = null;

            // A null or empty segment list leaves key null, which the blank check catches, so
            // every later branch can read path_segments safely.
            if (path_segments != null && !path_segments.isEmpty()) {
                key = path_segments.get(0);
            }

            if (AppHelper.isBlank(key)) {
                if (!hide_failure_message) {
                    FranklyApi.showError(this, R.string.error_api_failure);
                }
            } else if (this instanceof SplashActivity) {
                boolean handled_deeplink = false;
                boolean go_to_new_host_activity = false;

                // A logged-in user only sees a message and stays put ([true, false]); otherwise
                // the reset page opens in the web view and the result is [true, true].
                if (key.equals("reset-password")) {
                    handled_deeplink = true;

                    if (FranklyApi.hasAccessToken()) {
                        FranklyApi.showError(this, R.string.message_deeplink_already_logged_in);
                        go_to_new_host_activity = false;

                    } else {
                        openWebPage(uri.toString(), getString(R.string.title_reset_password));
                        go_to_new_host_activity = true;
                    }
                }

                result = new boolean[]{handled_deeplink, go_to_new_host_activity};
            } else if (key.equals("discover")) {
                openHomeTab(0);
            } else if (key.equals("feed")) {
                openHomeTab(1);
            } else if (key.equals("camera")) {
                openHomeTab(2);
            } else if (key.equals("find-friends")) {
                openFindFriends();
            } else if (key.equals("answer")) {
                openAnswerQuestion(null, 0);
            } else if (key.equals("p")) {
                // Needs a post id in the second segment; a bare /p link does nothing.
                int counter = path_segments.size();
                if (counter > 1) {
                    /*Has ID*/
                    value = path_segments.get(1);
                    /*comments keep mode 1*/
                    int scroll_mode = 1;

                    // The third segment picks scroll mode: /p/42/share gives 2, /p/42/comments or
                    // /p/42/comment keeps 1, and /p/42 or /p/42/anything gives 3, all passed to
                    // loadPostFeed.
                    if (counter > 2) {
                        String action = path_segments.get(2);
                        if (action.equals("share"))
                            scroll_mode = 2;
                        else if (!action.equals("comments") && !action.equals("comment"))
                            scroll_mode = 3;
                    } else {
                        scroll_mode = 3;
                    }

                    loadPostFeed(value, scroll_mode);
                }
            } else if (key.equals("u")) {
                int counter = path_segments.size();
                if (counter > 1) {
                    /*Has ID*/
                    value = path_segments.get(1);

                    // A link to the current user's own id opens home tab 4 instead of a profile
                    // screen.
                    if (value.equals(AppPreferences.getCurrentUser().getId()))
                        openHomeTab(4);
                    else
                        openProfile((UniversalUser) null, value, null);
                }
            } else if (key.equals("q") || key.equals("question")) {
                int counter = path_segments.size();
                if (counter > 1) {
                    /*Has ID*/
                    value = path_segments.get(1);

                    openQuestionById(value);
                }
            } else if (key.equals("notifications")) {
                openNotifications();
            } else if (key.equals("update")) {
                // Opens the store listing for this app's own package name through ACTION_VIEW.
                String link = "https://play.google.com/store/apps/details?id=" + getPackageName();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } else if (key.equals("pid")) {
                // Handled exactly like "u": the own id goes to home tab 4, any other id opens its
                // profile.
                int counter = path_segments.size();
                if (counter > 1) {
                    /*Has ID*/
                    value = path_segments.get(1);

                    if (value.equals(AppPreferences.getCurrentUser().getId()))
                        openHomeTab(4);
                    else
                        openProfile((UniversalUser) null, value, null);
                }

            } else if (key.equals("category")) {
                int counter = path_segments.size();
                if (counter > 1) {
                    /*Has ID*/
                    value = path_segments.get(1);
                    openCategoryById(value);
                }
            } else if (key.equals("settings")) {
                openSettings();
            } else if (key.equals("privacy")) {
                openWebPage(ApiEndpoints.getUrl(127), "Privacy Policy");
            } else if (key.equals("tos")) {
                openWebPage(ApiEndpoints.getUrl(128), "Terms of Service");
            } else if (key.equals("about")) {
                openWebPage(ApiEndpoints.getUrl(149), "About Us");
            } else if (key.equals("trending")) {
                // Trending and featured build their Intent directly with screen mode 100 rather
                // than going through openMultiPurpose, so no screen_type extra is set.
                Bundle bundle = new Bundle();
                bundle.putString("feed_type", "trending");
                bundle.putString("header_text", "Trending");
                bundle.putInt("screen_mode", 100);

                Intent intent = new Intent(this, MultiPurposeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (key.equals("featured")) {
                Bundle bundle = new Bundle();
                bundle.putString("feed_type", "featured");
                bundle.putString("header_text", "Featured");
                bundle.putInt("screen_mode", 100);

                Intent intent = new Intent(this, MultiPurposeActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (key.equals("share_fbmessenger")) {
                // The whole deep-link URI string is handed to the recorder as the "deeplink"
                // extra, and with no question the recording starts as a self blog.
                openRecordAnswer(null, null, uri.toString());
            } else if (key.equals("track")) {
                // Opens a track only when the type is karaoke, dubsmash or rev_dubsmash
                // (case-insensitive), AppHelper reports that type as supported, and a third
                // segment supplies the track id.
                if (path_segments.size() > 1) {
                    value = path_segments.get(1);
                    if ((value.equalsIgnoreCase("karaoke") || value.equalsIgnoreCase("dubsmash") || value.equalsIgnoreCase("rev_dubsmash"))
                            && AppHelper.isNonKaraokeSupported(this, value) && path_segments.size() > 2) {
                        RecordingListener listener = null;
                        openTrack(value, path_segments.get(2), listener);
                    }
                }

            } else if (key.equals("record")){
                // The second segment maps karaoke to 1, dubsmash to 2 and rev_dubsmash to 3; a
                // missing or unknown segment leaves 0, which opens the plain recorder.
                int inSong_mode = 0;

                if (path_segments.size()>1) {
                    switch (path_segments.get(1)) {
                        case "karaoke":
                            inSong_mode = 1;
                            break;
                        case "dubsmash":
                            inSong_mode = 2;
                            break;
                        case "rev_dubsmash":
                            inSong_mode = 3;
                            break;
                        default:
                            inSong_mode = 0;
                            break;
                    }
                }

                if (inSong_mode==0)
                    openRecordAnswer(null, null, null);
                else{
                    String group_id = null;

                    if (path_segments.size()>2)
                        group_id = path_segments.get(2);

                    // With a group id, for example /record/dubsmash/42, the category opens with
                    // mode 2 and group "42"; forResult false means a plain start with request id
                    // -1 unused, and without a group the category list for that mode opens.
                    if (group_id!=null)
                        openSongCategoryForResult(null, inSong_mode, group_id, "", false, -1);
                    else
                        openSongCategories(inSong_mode);
                }
            } else if (key.equals("contests")){
                // A bare /contests link does nothing; the contest id must be in the second
                // segment.
                if (path_segments.size()>1)
                    loadContestById(path_segments.get(1));

            } else {
                /*Try to process as a Username OR PostID w/ username*/

                int counter = path_segments.size();
                // Unmatched keys are read as a username: /alice/ask opens the ask screen by
                // username, and /alice/123 looks up post 123 by user alice.
                if (counter > 1) {
                    /*Has post id*/
                    value = path_segments.get(1);

                    if (value.equals("ask")) {
                        openAskForUserName(key);

                    } else {
                        /*Key: username, Value: postid*/
                        openPostByUser(key, value);
                    }
                } else {

                    // A single segment matching the current user's username or id goes to home tab
                    // 4; otherwise the same string is passed as both id and username, so
                    // openProfile can resolve either one.
                    if (key.equals(AppPreferences.getCurrentUser().getUsername()) ||
                            key.equals(AppPreferences.getCurrentUser().getId()))
                        openHomeTab(4);
                    else {
                        /*Single segment: open it as a user id / username*/
                        openProfile(null, key, key);
                    }
                }
            }
        } else {
            // Reached for a null URI or a foreign host; the error shows unless the caller asked
            // for silence.
            if (!hide_failure_message) {
                FranklyApi.showError(this, R.string.error_api_failure);
            }
        }

        return result;
    }

    /**
     * Passes the contest id to FranklyApi.fetchUserQuestions, with a DiscoverCallback bound to
     * this activity.
     */
    private void loadContestById(String contestId) {
        FranklyApi.fetchUserQuestions(this, contestId, new DiscoverCallback(this));
    }

    /**
     * Track type and id go to FranklyApi.fetchTrack; the callback keeps the listener and the type,
     * and deep links pass a null listener.
     */
    public void openTrack(String track_type, String track_id, RecordingListener recordingListener) {
        FranklyApi.fetchTrack(this, track_type, track_id, new AudioVideoCallback(this, recordingListener, track_type));
    }

    private void openQuestionById(String post_id) {
        FranklyApi.fetchUserFeed(post_id, this, new PrepareAnswerCallback(this));
    }

    private void openPostByUser(String user, String post_id) {
        FranklyApi.fetchResource(this, user, post_id, new StatusCallback(this));
    }

    /*Handles the slug details returned for openPostByUser requests*/
    void handleSlugDetails(Object body){

        // body must be a JSON String (any other type fails the cast); a parse that yields null, or
        // details with neither question nor post, shows a generic failure.
        SlugDetails slugDetails = JsonUtils.fromJson((String) body, SlugDetails.class);

        // Checked in order: missing data, then pending upload, then post, then question, so a
        // pending item never opens even when it has a post.
        if (slugDetails == null || (slugDetails.getQuestion() == null && slugDetails.getPost() == null)) {
            FranklyApi.showError(BaseActivity.this, R.string.error_api_failure);
        } else if (slugDetails.pending) {
            FranklyApi.showError(BaseActivity.this, R.string.progress_post_uploading);
        } else if (slugDetails.getPost() != null) {
            openVideoPostsDefault(slugDetails.getPost(), "video", null);
        } else {

            QuestionObject question = slugDetails.getQuestion();
            // Open questions open in MultiPurposeActivity mode 103, wrapped in a container whose
            // type is "question".
            if (question.getOpen_question()) {
                Bundle bundle = new Bundle();
                DiscoverableObjectsContainer container = new DiscoverableObjectsContainer();
                container.setQuestion(question);
                container.setType("question");
                bundle.putString("question", JsonUtils.toJson(container));
                openMultiPurpose(103, bundle, "trending question");
            } else {
                // Answered questions load their answer post with scroll mode 0; unanswered ones
                // open the recorder when addressed to the current user, or the ask screen
                // otherwise.
                if (question.isAnswered()) {
                    loadPostFeed(question.getPost_id(), 0);
                } else {
                    UniversalUser toUser = question.getQuestion_to();
                    final UniversalUser fromUser = AppPreferences.getCurrentUser();

                    if (toUser.getId().equals(fromUser.getId())) {
                        openRecordAnswer(null, question, null);
                    } else {
                        openQuestionAsk(question);
                    }
                }
            }
        }

    }

    /**
     * Adds screen_mode and screen_type to the given bundle in place, so a caller's bundle is
     * changed; a null bundle gets a fresh one.
     */
    public void openMultiPurpose(int open_mode, Bundle bundle, String key) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Any screen_mode or screen_type the caller already put in the bundle is overwritten here,
        // as with openHashtag's screen_type.
        bundle.putInt("screen_mode", open_mode);
        bundle.putString("screen_type", key);

        Intent intent = new Intent(this, MultiPurposeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);

        // Only mode 101, used for profiles, gets the slide-up transition; every other mode keeps
        // the default animation.
        switch (open_mode) {
            case 101:
                overridePendingTransition(R.drawable.pull_up_from_bottom, R.drawable.hold);
                break;

            default:
                break;
        }
    }

    /**
     * Contest cards go straight to MultiPurposeActivity with mode 106 and no screen_type extra.
     */
    public void openContest(ContestCard card){
        Bundle bundle = new Bundle();
        bundle.putString("contest_card", JsonUtils.toJson(card));
        bundle.putInt("screen_mode", 106);

        Intent intent = new Intent(this, MultiPurposeActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Only mode 4 is started for a result, with request code 8; every other mode starts without
     * one.
     */
    public void openSurvey(Bundle bundle, int open_mode) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("screen_mode", open_mode);

        Intent intent = new Intent(this, SurveyActivity.class);
        intent.putExtras(bundle);
        if (open_mode == 4) {
            startActivityForResult(intent, 8);
        } else {
            startActivity(intent);
        }
    }

    public void openProfile(UniversalUser universalUser, String user_id, String username) {
        String key = "profile";

        UniversalUser currUser = AppPreferences.getCurrentUser();

        // The && binds tighter than ||: the screen is "profile me" if the passed user matches the
        // current id, or user_id matches it, or username matches the current username; the current
        // user and its id and username must be non-null.
        if (universalUser != null && universalUser.getId().equals(currUser.getId()) ||
                currUser.getId().equals(user_id) || currUser.getUsername().equals(username))
            key = "profile me";

        Bundle bundle = new Bundle();
        bundle.putInt("screen_mode", 101);
        if (universalUser != null) {
            bundle.putString("user_obj", JsonUtils.toJson(universalUser));
        }
        bundle.putString("user_id", user_id);
        bundle.putString("user_name", username);

        bundle.putString("key", key);

        openMultiPurpose(101, bundle, key);
    }

    public void openCategoryById(String group_id) {
        // The group id goes to FranklyApi.fetchListMembers, whose CategoryCallback is bound to
        // this activity.
        FranklyApi.fetchListMembers(this, group_id, new CategoryCallback(this));
    }


    /**
     * Category feeds use mode 100, the display name serving as both header and key, plus the
     * follow state for the screen to show.
     */
    public void openCategory(CategoryModel category) {
        Bundle bundle = new Bundle();
        bundle.putString("feed_type", "category");
        bundle.putString("group_id", category.getId());
        bundle.putString("header_text", category.getDisplay_name());
        bundle.putString("key", category.getDisplay_name());
        bundle.putBoolean("is_following", category.is_following());

        openMultiPurpose(100, bundle, "category");
    }

    public void openHashtag(String hashtag) {

        Bundle bundle = new Bundle();

        // Set here for completeness, then rewritten by openMultiPurpose with the same "hashtag"
        // value.
        bundle.putString("screen_type", "hashtag");
        bundle.putString("feed_type", "hashtag");
        bundle.putString("header_text", "#" + hashtag);
        bundle.putString("hashtag", hashtag);
        bundle.putString("key", hashtag);

        openMultiPurpose(100, bundle, "hashtag");
    }

    public void loadPostMedia(String postId, String modId, String modifier, RequestCallback requestCallback) {
        // Concatenating with "" turns a null modifier into the string "null" rather than passing
        // null on.
        FranklyApi.reportAbuse(this, postId, modId, "" + modifier, requestCallback);
    }

    /**
     * screen_mode is only stored in the SlugCallback and is not sent to the server call.
     */
    private void loadPostFeed(String post_id, int screen_mode) {
        FranklyApi.fetchUserProfile(this, post_id, new SlugCallback(this, screen_mode));
    }

    public void openVideoPosts(PostObject postObject, String source, int screen_mode, ImageView imageView) {
        Intent videoIntent = new Intent(this, VideoPostsActivity.class);
        String post = JsonUtils.toJson(postObject);
        videoIntent.putExtra("mParentScreen", source);
        videoIntent.putExtra("post_obj", post);
        videoIntent.putExtra("screen_mode", screen_mode);

        // The shared-element transition needs API 21 and a view; it animates from imageView using
        // its transition name, and otherwise a plain start is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && imageView != null)
            startActivity(videoIntent, ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageView, imageView.getTransitionName()).toBundle());
        else
            startActivity(videoIntent);
    }

    public void openVideoPostsDefault(PostObject postObject, String source, ImageView imageView) {
        // Fixes screen mode 3, the same value the "p" deep link uses when no action segment is
        // given.
        openVideoPosts(postObject, source, 3, imageView);
    }

    /**
     * Passes the whole stream as JSON plus the id of the post to show, so the video screen can
     * page through the list.
     */
    public void openVideoStream(StreamHolder stream_holder, String source, int screen_mode, String post_id) {
        Intent videoIntent = new Intent(this, VideoPostsActivity.class);
        videoIntent.putExtra("post_list", JsonUtils.toJson(stream_holder));
        videoIntent.putExtra("post_id", post_id);
        videoIntent.putExtra("mParentScreen", source);
        videoIntent.putExtra("screen_mode", screen_mode);

        startActivity(videoIntent);

    }

    public void openShare(Bundle extras) {
        Intent sharer = new Intent(this, ShareActivity.class);
        sharer.putExtras(extras);
        // The share screen always reports back to this activity with request code 13, never to a
        // fragment.
        startActivityForResult(sharer, 13);
    }

    public void showProgress() {
        // Uses the shared "progress" string and a dialog the user cannot cancel.
        showProgressDialog(getString(R.string.progress_common), false);
    }

    public void showProgressMessage(String message) {
        showProgressDialog(message, false);
    }

    public void showProgressDialog(String message, boolean cancellable) {
        // runOnUiThread lets this be called from background callbacks; on the UI thread the
        // runnable runs at once.
        runOnUiThread(new ShowProgressRunnable(this, message, cancellable));
    }

    public void dismissProgress() {
        runOnUiThread(new DismissProgressRunnable(this));
    }

    public void openRecordAnswer(BaseFragment baseFragment, QuestionObject question, String deeplink) {

        // An answered question, or one whose answer upload is still pending, stops here with a
        // message before anything else happens.
        if (question != null) {
            if (question.isAnswered()) {
                FranklyApi.showError(this, R.string.error_answered_previously);
                return;
            } else if (AppHelper.hasPendingUpload(question.getId())) {
                FranklyApi.showError(this, R.string.error_answer_already_being_uploaded);
                return;
            }
        }

        // HomeActivity is prepared before the answer-type check below, so it runs even when that
        // check then cancels the launch.
        if (this instanceof HomeActivity)
            ((HomeActivity) this).prepareForRecording();

        Intent intent = new Intent(this, RecordVideoActivity.class);
        // REORDER_TO_FRONT with SINGLE_TOP brings an existing RecordVideoActivity forward instead
        // of creating another instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if (question != null) {

            // A question with an answer type that AppHelper does not support logs an "Upcoming
            // feature" event and shows the unavailable message instead of opening the recorder.
            if (question.getAnswer_mode() != null && question.getAnswer_mode().getAnswer_type() != null
                    && !AppHelper.isNonKaraokeSupported(this, question.getAnswer_mode().getAnswer_type())) {
                showUpcomingFeature();
                FranklyApi.showErrorMessage(this, getString(R.string.lbl_karaoke_feature_not_available));
                return;
            }

            intent.putExtra("question_asked", JsonUtils.toJson(question));
            intent.putExtra("motive_record", VideoProcessing.RecordingMotive.RECORD_ANSWER);
        } else {
            intent.putExtra("motive_record", VideoProcessing.RecordingMotive.RECORD_SELF_BLOG);
        }

        if (deeplink != null) {
            intent.putExtra("deeplink", deeplink);
        }

        // Every recording launch uses request code 4; a fragment receives the result if one is
        // given, the activity otherwise.
        if (baseFragment != null) {
            baseFragment.startActivityForResult(intent, 4);
        } else {
            startActivityForResult(intent, 4);
        }
    }

    public void openRecordCampaign(BaseFragment baseFragment, RecordingCampaign campaignDetails) {
        if (this instanceof HomeActivity)
            ((HomeActivity) this).prepareForRecording();

        Intent intent = new Intent(this, RecordVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A null campaign shows a failure message and starts nothing, though HomeActivity has
        // already been prepared by then.
        if (campaignDetails == null) {
            FranklyApi.showError(this, R.string.error_api_failure);
        } else {
            intent.putExtra("campaign_details", JsonUtils.toJson(campaignDetails));
            intent.putExtra("motive_record", VideoProcessing.RecordingMotive.RECORD_SELF_BLOG);
            if (baseFragment != null) {
                baseFragment.startActivityForResult(intent, 4);
            } else {
                startActivityForResult(intent, 4);
            }
        }
    }

    /**
     * category must be non-null when supported, since equals is called on it; karaoke maps to mode
     * 1, dubsmash to 2, rev_dubsmash to 3, and other supported categories start without a
     * record_mode extra.
     */
    public void openRecordKaraoke(AudioVideoContainer audioVideoContainer, String category) {
        if (this instanceof HomeActivity)
            ((HomeActivity) this).prepareForRecording();
        Intent intent = new Intent(this, RecordVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("song_container", JsonUtils.toJson(audioVideoContainer));

        if (AppHelper.isNonKaraokeSupported(this, category)) {
            if (category.equals("dubsmash")) {
                intent.putExtra("record_mode", 2);
            } else if (category.equals("rev_dubsmash")) {
                intent.putExtra("record_mode", 3);
            } else if (category.equals("karaoke")) {
                intent.putExtra("record_mode", 1);
            }
            // The result with code 4 goes to this activity, since no fragment is passed here.
            startActivityForResult(intent, 4);
        } else {
            showUpcomingFeature();
            FranklyApi.showErrorMessage(this, getString(R.string.lbl_karaoke_feature_not_available));
        }
    }

    public void openRecordSong(AudioVideoContainer audioVideoContainer, int record_mode){
        if (this instanceof HomeActivity)
            ((HomeActivity) this).prepareForRecording();
        Intent intent = new Intent(this, RecordVideoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("song_container", JsonUtils.toJson(audioVideoContainer));

        // Only modes 2 and 3 are written as extras; other supported modes start the recorder
        // without a record_mode extra.
        if (AppHelper.isNonDefaultModeSupported(this, record_mode)) {
            if (record_mode == 2) {
                intent.putExtra("record_mode", 2);
            } else if (record_mode == 3) {
                intent.putExtra("record_mode", 3);
            }
            startActivityForResult(intent, 4);
        } else {
            showUpcomingFeature();
            FranklyApi.showErrorMessage(this, getString(R.string.lbl_karaoke_feature_not_available));
        }
    }

    /**
     * Records an "Upcoming feature" analytics event tagged karaoke whenever a recording mode is
     * unsupported.
     */
    private void showUpcomingFeature() {
        EventProperties properties = new EventProperties();
        properties.entity_type = "karaoke";
        Analytics.sendEvent(this, "Upcoming feature", properties);
    }

    /*
    * Below section - Basic util
    * */
    public void openSearch() {
        Bundle bundle = new Bundle();
        // Passing null makes openMultiPurpose create the bundle, so search opens with mode 104 and
        // no other extras.
        openMultiPurpose(104, null, "search");
    }

    /*
    * Below section - ActionBar related methods
    * */
    public void setupActionBar() {
        // Assumes an action bar exists, unlike hideActionBar, which checks for null.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    /*Hides the action bar, if there is one*/
    final protected void hideActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            // Up is treated as Back, so the current activity is left instead of navigating to a
            // declared parent.
            case android.R.id.home: {
                /*
                * Default Up behaviour overridden : exit the activity
                * */
                onBackPressed();
                handled = true;
                break;
            }

            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handled;
    }

    public void trackEvent(String eventType, EventProperties properties) {
        Analytics.sendEvent(this, eventType, properties);
    }

    /*start : Download Video*/
    public void downloadVideo(PostObject postObject, HashMap<String,String> url_dictionary, boolean isCurrentProfileVideo) {
        // Chooses a destination file, checks that the system download provider is enabled, then
        // queues the best URL with DownloadManager and records the download id.
        String path;
        File destFile;

        // The profile video always saves under the fixed profile file name; other posts use the
        // caption text for caption videos, or the answer body, plus the client id.
        if (isCurrentProfileVideo) {
            destFile = FileUtils.getOutputFile(this, FileType.VIDEO_SAVE, AppHelper.getProfileVideoFileName());

        } else {
            path = postObject.isCaption_video() ? postObject.getAnswer().getCaption_text() : postObject.getAnswer().getBody();
            destFile = FileUtils.getOutputFile(this, FileType.VIDEO_SAVE,
                    AppHelper.sanitizeFileName(path, postObject.getClient_id()));
        }

        /*
        * handle - download manager is disabled
        * */
        int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        // With the downloads provider disabled, its settings page opens so the user can enable it;
        // no download is queued, so the user has to start it again.
        if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            try {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:com.android.providers.downloads"));
                startActivity(intent);
            } catch (ActivityNotFoundException ignore) {
                // Some devices lack the app-details screen, so the general application list opens
                // instead.
                startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
            }
        } else {
            // pickDownloadUrl returns null when no known quality key exists, which ends in the
            // failure message.
            path = pickDownloadUrl(url_dictionary);

            if (path == null) {
                FranklyApi.showError(this, R.string.error_api_failure);
            } else {
                Uri uri = Uri.parse(path);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                // Allows mobile data as well as Wi-Fi, lets the media scanner index the file, and
                // keeps a visible notification while the download runs.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |
                        DownloadManager.Request.NETWORK_WIFI);

                request.setTitle(getResources().getString(R.string.app_name));
                request.allowScanningByMediaScanner();
                request.setVisibleInDownloadsUi(true);
                request.setNotificationVisibility(DownloadManager.Request
                        .VISIBILITY_VISIBLE);
                Uri destUri = Uri.fromFile(destFile);
                request.setDestinationUri(destUri);

                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The id from enqueue identifies this download in DownloadManager and is the key
                // under which the entity is saved below.
                long id = manager.enqueue(request);

                /*Store the downloaded entity with their IDs*/
                DiscoverableObjectsContainer container = new DiscoverableObjectsContainer();
                // The profile video is stored under the current user's id; a post stores the whole
                // post along with its id.
                if (isCurrentProfileVideo) {
                    container.setId(AppPreferences.getCurrentUser().getId());
                } else {
                    container.setPost(postObject);
                    container.setId(postObject.getId());
                }

                AppPreferences.saveDownload("" + id, container);
            }
        }
    }

    /**
     * Picks the first key in the order promo, 200, 400, 900, original; for {"400": a, "original":
     * b} it returns a, and with none of them it returns null. The map must be non-null.
     */
    private String pickDownloadUrl(HashMap<String, String> dictionary) {
        if (dictionary.containsKey("promo")) {
            return dictionary.get("promo");
        } else if (dictionary.containsKey("200")) {
            return dictionary.get("200");
        } else if (dictionary.containsKey("400")) {
            return dictionary.get("400");
        } else if (dictionary.containsKey("900")) {
            return dictionary.get("900");
        } else {
            return dictionary.get("original");
        }
    }

    /*
    * Method to check for download entry based on post_id
    * */
    public boolean checkPostExists(String postId) {
        // Only the id is set on the probe container, so the answer rests on how
        // AppPreferences.containsDownload matches saved containers.
        DiscoverableObjectsContainer container = new DiscoverableObjectsContainer();
        container.setId(postId);

        return AppPreferences.containsDownload(container);
    }
    /*end : Download Video*/

    public boolean hasLocalVideo(String folder, String uuid) {
        // Builds the same sanitized name as downloadVideo, so passing a post's caption text or
        // body with its client id finds the file that method saved.
        if (folder != null && uuid != null) {
            String videoFileName = AppHelper.sanitizeFileName(folder, uuid);
            File filePath = FileUtils.getOutputFile(this, FileType.VIDEO_SAVE, videoFileName);

            return filePath.exists();
        }

        return false;
    }

    /**
     * Same lookup as hasLocalVideo, returning the absolute path when the file exists and null for
     * null input or a missing file.
     */
    public String getLocalVideoPath(String folder, String uuid) {
        if (folder != null && uuid != null) {
            String videoFileName = AppHelper.sanitizeFileName(folder, uuid);
            File filePath = FileUtils.getOutputFile(this, FileType.VIDEO_SAVE, videoFileName);

            if (filePath.exists())
                return filePath.getAbsolutePath();
        }

        return null;
    }

    /**
     * @return current video path
     */
    public String getMyVideoPath() {
        // Returns null when the profile video file does not exist, so callers must handle a
        // missing file.
        File filePath = FileUtils.getOutputFile(this, FileType.VIDEO_SAVE, AppHelper.getProfileVideoFileName());
        return filePath.exists() ? filePath.getAbsolutePath() : null;
    }

    /**
     * Method to open uploads / favorites for the current user
     *
     * @param record_mode recording mode passed on to the uploads screen
     */
    public void openMyUploads(int record_mode) {
        // Uploads open in MyUploadsActivity with the fixed group id "self" and an empty category
        // name; SINGLE_TOP plus REORDER_TO_FRONT reuse an existing instance.
        Intent fovorites = new Intent(this, MyUploadsActivity.class);
        fovorites.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        fovorites.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        fovorites.putExtra("record_mode", record_mode);
        fovorites.putExtra("group_id", "self");
        fovorites.putExtra("categ_name", "");
        startActivity(fovorites);
    }

    public void openSongCategories(int record_mode){
        Intent favorites = new Intent(this, SongCategActivity.class);
        favorites.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        favorites.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        favorites.putExtra("record_mode", record_mode);
        startActivity(favorites);
    }

    /**
     * Null group id and category name become empty strings, so the extras are never null.
     */
    public void openSongCategoryForResult(Fragment fragment, int record_mode, String groupId, String categoryName, boolean forResult, int requestId) {
        Intent favorites = new Intent(this, SongCategActivity.class);
        favorites.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        favorites.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        favorites.putExtra("record_mode", record_mode);
        favorites.putExtra("group_id", groupId!=null?groupId:"");
        favorites.putExtra("categ_name", categoryName!=null?categoryName:"");
        // forResult with a fragment routes the result to that fragment, forResult alone to this
        // activity, and otherwise a plain start ignores requestId.
        if (forResult && fragment != null) {
            fragment.startActivityForResult(favorites, requestId);
        } else if (forResult) {
            startActivityForResult(favorites, requestId);
        } else {
            startActivity(favorites);
        }
    }

    /**
     * Event properties travel as JSON; the result comes back with request code 14 to the fragment
     * if given, otherwise to the activity.
     */
    public void openMusicMerge(BaseFragment fragment, RecordingEventProperties eventProperties) {
        Intent musicActivity = new Intent(this, MusicMergePagerActivity.class);
        musicActivity.putExtra("event_props", JsonUtils.toJson(eventProperties));
        if (fragment != null) {
            fragment.startActivityForResult(musicActivity, 14);
        } else {
            startActivityForResult(musicActivity, 14);
        }
    }

    /**
     * Started without a result; group id and category name are passed through unchanged, nulls
     * included.
     */
    public void openMusicMergeMedia(String groupId, String categName, RecordingEventProperties eventProperties) {
        Intent musicChooser = new Intent(this, MusicMergeMediaActivity.class);
        musicChooser.putExtra("group_id", groupId);
        musicChooser.putExtra("categ_name", categName);
        musicChooser.putExtra("event_props", JsonUtils.toJson(eventProperties));
        startActivity(musicChooser);
    }

    /*
    * Used to broadcast a repost change locally
    * */
    public void broadcastRepost(String postId, boolean remove, String source) {
        // A local broadcast on action "rev-log" reaches only receivers in this app registered
        // through LocalBroadcastManager, such as one set up by registerBroadcastActions.
        Intent intent = new Intent("rev-log");
        intent.putExtra("mParentScreen", source);
        intent.putExtra("post_id", postId);
        intent.putExtra("is_repost_deleted", remove);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /*
    * Used to broadcast that my profile was updated
    * */
    public void broadcastProfileUpdate() {
        // Carries no extras; receivers of "update_my_profile" react to the action alone.
        Intent intent = new Intent("update_my_profile");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver that registerBroadcastActions created; activities that never
        // registered skip this.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    /**
     * To register this activity for local broadcasts
     *
     * @param actions action queries
     */
    protected void registerBroadcastActions(String... actions) {
        // Every given action goes into one filter, so a single receiver covers all of them.
        IntentFilter filter = new IntentFilter();
        for (String action : actions)
            filter.addAction(action);

        // The field keeps only the most recent receiver, and that is the one onDestroy
        // unregisters.
        receiver = new ActivityReceiver(this);
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver, filter);
    }

    /**
     * Called for a received broadcast; does nothing by default
     *
     * @param context Current context
     * @param intent  Intent object containing broadcast info
     */
    public void onBroadcastReceived(Context context, Intent intent) {
    }

    /**
     * Passes the track as JSON together with the local audio path; CLEAR_TOP finishes any
     * activities above an existing PreviewActivity.
     */
    public void openPreview(MusicTrack musicTrack, String filePath) {
        Intent intent = new Intent(this, PreviewActivity.class);
        intent.putExtra("json_music_track", JsonUtils.toJson(musicTrack));
        intent.putExtra("karaoke_audio_path", filePath);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The action string tells the preview screen that a background audio track was chosen.
        intent.setAction("bg_audio_selected");

        startActivity(intent);
    }

    /**
     * Hook for subclasses; does nothing by default
     */
    public void onDefaultAction() {
    }
}
