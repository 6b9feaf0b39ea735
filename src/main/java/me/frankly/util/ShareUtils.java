/*
 * Builds and launches Android share intents for text, video files and feedback email, and composes
 * share texts for posts, questions and profiles from string resources. Target apps come from fixed
 * package lists kept in static state. shareTargetCache and the per-screen shortcut lists are
 * filled lazily and then reused, and a shortcut list is only as complete as shortcutIcons was when
 * it was first built, so initShortcutIcons must run before getShortcuts. When no package is given,
 * installed handlers are collected, reordered by sortIntentsByPriority and shown in a chooser;
 * video shares first pass through a media scan whose listener sends the intent. The class also
 * posts tweets and checks granted Facebook permissions.
 */
package me.frankly.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.util.Log;

import com.facebook.AccessToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import me.frankly.R;
import me.frankly.config.ConfigRequestType;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.tracking.EventProperties;
import me.frankly.view.activity.BaseActivity;

public class ShareUtils {
    /**
     * Package-visible so TweetCallback can log under the same tag.
     */
    static final String TAG = ShareUtils.class.getSimpleName();
    /**
     * Filled once by getShareTargets and then reused. Each value is {idle icon id, active icon id,
     * label}, with the ids stored as decimal strings, and insertion order sets the order of
     * results.
     */
    private static LinkedHashMap<String, String[]> shareTargetCache;
    /**
     * Per-screen shortcut caches, set on the first getShortcuts call for that screen; null means
     * not built yet.
     */
    public static ArrayList<SharePackage> homeShortcuts = null, profileShortcuts = null;

    // key = "<package>#<screen>", value = drawable id
    public static LinkedHashMap<String, Integer> shortcutIcons = new LinkedHashMap<>();

    /**
     * This order is chooser order: sortIntentsByPriority moves a handler from an earlier entry
     * ahead of one from a later entry, and handlers from packages not listed stay behind all
     * listed ones.
     */
    public static ArrayList<String> priorityPackages = new ArrayList<>(Arrays.asList(
            "com.whatsapp",
            "com.bsb.hike",
            "com.facebook.orca",
            "jp.naver.line.android",
            "com.viber.voip",
            "kik.android",
            "com.tencent.mm",
            "com.instagram.android",
            "com.twitter.android",
            "com.tumblr",
            "com.facebook.katana",
            "com.google.android.talk",
            "com.google.android.gm",
            "com.google.android.apps.plus"
    ));

    /**
     * Clearing first restarts insertion order, which buildShortcuts follows, and drops any keys
     * put in elsewhere. Each package gets a home entry and a profile entry, told apart by the part
     * after '#'.
     */
    public static void initShortcutIcons() {
        if (shortcutIcons.size() > 0)
            shortcutIcons.clear();
        shortcutIcons.put("com.whatsapp#home", R.drawable.ic_videoplay_whatsapp);
        shortcutIcons.put("com.whatsapp#profile", R.drawable.ic_videoplay_whatsapp);

        shortcutIcons.put("com.bsb.hike#home", R.drawable.selector_hike_button);
        shortcutIcons.put("com.bsb.hike#profile", R.drawable.ic_videoplay_hike);

        shortcutIcons.put("com.facebook.orca#home", R.drawable.selector_fbmessenger_button);
        shortcutIcons.put("com.facebook.orca#profile", R.drawable.ic_videoplay_fbmessenger);

        shortcutIcons.put("jp.naver.line.android#home", R.drawable.selector_line_button);
        shortcutIcons.put("jp.naver.line.android#profile", R.drawable.ic_videoplay_line);

        shortcutIcons.put("com.tumblr#home", R.drawable.selector_tumbler_button);
        shortcutIcons.put("com.tumblr#profile", R.drawable.ic_videoplay_tumbler);

        shortcutIcons.put("kik.android#home", R.drawable.selector_kik_button);
        shortcutIcons.put("kik.android#profile", R.drawable.ic_videoplay_kik);

        shortcutIcons.put("com.google.android.talk#home", R.drawable.selector_hangout_button);
        shortcutIcons.put("com.google.android.talk#profile", R.drawable.ic_videoplay_hangout);

        shortcutIcons.put("com.viber.voip#home", R.drawable.selector_viber_button);
        shortcutIcons.put("com.viber.voip#profile", R.drawable.ic_videoplay_viber);

        shortcutIcons.put("com.tencent.mm#home", R.drawable.selector_wechat_button);
        shortcutIcons.put("com.tencent.mm#profile", R.drawable.ic_videoplay_wechat);

        shortcutIcons.put("com.facebook.katana#home", R.drawable.selector_facebook_button);
        shortcutIcons.put("com.facebook.katana#profile", R.drawable.ic_videoplay_facebook);

        shortcutIcons.put("com.twitter.android#home", R.drawable.selector_twitter_button);
        shortcutIcons.put("com.twitter.android#profile", R.drawable.ic_videoplay_twitter);

        shortcutIcons.put("com.google.android.apps.plus#home", R.drawable.selector_googleplus_button);
        shortcutIcons.put("com.google.android.apps.plus#profile", R.drawable.ic_videoplay_google);
    }

    /**
     * @param context Context
     * @param maxShare if < 0, no max return size limit. will return maximum number of possible targets posting options.
     * @return installed share targets keyed by package, with icon ids and label
     */
    public static LinkedHashMap<String, String[]> getShareTargets(Context context, int maxShare) {
        // An empty cache is treated like a missing one and refilled. The mms-sms key is not a
        // package; shareText recognises it and opens an sms: view instead of looking up a package.
        if (shareTargetCache == null || shareTargetCache.size() <= 0) {
            shareTargetCache = new LinkedHashMap<>();
            shareTargetCache.put("com.whatsapp", new String[]{String.valueOf(R.drawable.ic_share_whatsapp), String.valueOf(R.drawable.ic_share_whatsapp_active), "Whatsapp"});
            shareTargetCache.put("com.facebook.orca", new String[]{String.valueOf(R.drawable.ic_share_msngr), String.valueOf(R.drawable.ic_share_msngr_active), "Messenger"});
            shareTargetCache.put("com.instagram.android", new String[]{String.valueOf(R.drawable.ic_share_instagram), String.valueOf(R.drawable.ic_share_instagram_active), "Instagram"});

            shareTargetCache.put("com.twitter.android", new String[]{String.valueOf(R.drawable.ic_share_twitter), String.valueOf(R.drawable.ic_share_twitter_active), "Twitter"});
            shareTargetCache.put("com.facebook.katana", new String[]{String.valueOf(R.drawable.ic_share_fb), String.valueOf(R.drawable.ic_share_fb_active), "Facebook"});
            shareTargetCache.put("com.tumblr", new String[]{String.valueOf(R.drawable.ic_share_tumblr), String.valueOf(R.drawable.ic_share_tumblr_active), "Tumblr"});

            shareTargetCache.put("com.google.android.gm", new String[]{String.valueOf(R.drawable.ic_share_email), String.valueOf(R.drawable.ic_share_email_active), "Gmail"});
            shareTargetCache.put("com.google.android.youtube", new String[]{String.valueOf(R.drawable.ic_share_youtube), String.valueOf(R.drawable.ic_share_youtube_active), "Youtube"});

            shareTargetCache.put("com.viber.voip", new String[]{String.valueOf(R.drawable.ic_share_viber), String.valueOf(R.drawable.ic_share_viber_active), "Viber"});
            shareTargetCache.put("com.bsb.hike", new String[]{String.valueOf(R.drawable.ic_share_hike), String.valueOf(R.drawable.ic_share_hike_active), "Hike"});
            shareTargetCache.put("kik.android", new String[]{String.valueOf(R.drawable.ic_share_kik), String.valueOf(R.drawable.ic_share_kik_active), "Kik"});
            shareTargetCache.put("jp.naver.line.android", new String[]{String.valueOf(R.drawable.ic_share_line), String.valueOf(R.drawable.ic_share_line_active), "Line"});
            shareTargetCache.put("com.tencent.mm", new String[]{String.valueOf(R.drawable.ic_share_wechat), String.valueOf(R.drawable.ic_share_wechat_active), "Wechat"});
            shareTargetCache.put("vnd.android-dir/mms-sms", new String[]{String.valueOf(R.drawable.ic_share_msg), String.valueOf(R.drawable.ic_share_msg_email), "Message"});
        }
        LinkedHashMap<String, String[]> returnMap = new LinkedHashMap<>();
        // Walks the cache in insertion order and keeps only installed keys. The loop stops once
        // the result size equals maxShare; a put always makes the size at least 1, so a maxShare
        // of 0 or below never matches and every installed target is returned. For example,
        // maxShare 3 with the first, third and fourth entries installed returns exactly those
        // three.
        for (Map.Entry<String, String[]> entry : shareTargetCache.entrySet()) {
            String key = entry.getKey();
            if (!isPackageInstalled(key, context)) continue;
            returnMap.put(key, entry.getValue());
            if (returnMap.size() == maxShare)
                break;
        }
        return returnMap;
    }

    /**
     * A null packageName opens a chooser over the handlers IntentUtils finds, sorted with no
     * preferred package. Otherwise the text goes straight to that package, and if no intent is
     * found for it, nothing is started and no error is shown.
     */
    public static void shareText(Activity activity, String packageName, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, content);

        if (packageName == null) {
            ArrayList<LabeledIntent> intents = IntentUtils.buildLabeledIntents(activity, intent, activity.getApplication().getPackageName());
            if (intents.size() > 0) {
                intents = sortIntentsByPriority(intents, null);
                Intent home = intents.remove(intents.size() - 1); // must pick something as parent intent
                // The parent was taken out of the list so it does not also appear among
                // EXTRA_INITIAL_INTENTS; after sorting, it is the last and lowest-priority
                // handler.
                Intent chooser = Intent.createChooser(home, "Share with");
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
                activity.startActivity(chooser);
            } else {
                FranklyApi.showError(activity, R.string.error_application_not_found);
            }
        } else {
            Intent shareIntent;
            // This getShareTargets key is not a package: an sms: view intent carries the text in
            // the sms_body extra, and the plain-text SEND intent built above is not used.
            if (packageName.equals("vnd.android-dir/mms-sms")) {
                shareIntent = new Intent(Intent.ACTION_VIEW);
                shareIntent.setData(Uri.parse("sms:"));
                shareIntent.putExtra("sms_body", content);
            } else
                shareIntent = IntentUtils.findPackageIntent(activity, intent, packageName);

            if (shareIntent != null) {
                activity.startActivity(shareIntent);
            }
        }
    }

    /**
     * The phone number becomes an smsto: URI limited to the package set below. The message is not
     * attached to the intent; it is copied to the clipboard after the chooser starts, and the copy
     * result is ignored.
     */
    public static void shareViaWhatsApp(Context context, String phoneNumber, String message) {
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.setPackage("com.whatsapp");
        context.startActivity(Intent.createChooser(sendIntent, ""));

        copyToClipboard(context, message);
    }

    /**
     * Returns true only when the clipboard write finished without throwing; any exception is
     * swallowed and reported as false.
     */
    public static boolean copyToClipboard(Context context, String message) {
        boolean isSuccess = false;
        try {
            // Below API level 11 only the text-only android.text.ClipboardManager exists; from
            // level 11 on, a ClipData with label "message" is set as the primary clip.
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(message);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("message", message);
                clipboard.setPrimaryClip(clip);
            }
            isSuccess = true;
        } catch (Exception ignored) {}
        return isSuccess;
    }

    /**
     * Nothing is shared until the scan of filePath ends: ShareScanListener builds and starts the
     * intent in onScanCompleted, using the Uri that the scan hands back.
     */
    public static void shareVideo(Activity activity, String packageName, String content, String filePath) {
        MediaScannerConnection.scanFile(activity, new String[]{filePath}, null, new ShareScanListener(activity, content, packageName));
    }

    /**
     * Reorders intents in place and returns the same list. For each priorityPackages entry in
     * turn, the first intent from that package moves to slot c, and c grows by one; only the first
     * match for each package moves. A match for desired_intent_pkg goes to index 0 instead.
     */
    public static ArrayList<LabeledIntent> sortIntentsByPriority(ArrayList<LabeledIntent> intents, String desired_intent_pkg) {
        // c counts the handlers already moved to the front. Example: with [X, B, A], where A's
        // package precedes B's in priorityPackages and X is unlisted, A moves to slot 0 giving [A,
        // X, B], then B moves to slot 1 giving [A, B, X].
        int c = 0;
        for (int i = 0; i < priorityPackages.size(); i++)
            for (int j = 0; j < intents.size(); j++) {
                LabeledIntent intent = intents.get(j);
                // Intents from this package are removed whenever the scan meets them, and j steps
                // back so the element that slid into slot j is not skipped.
                if (intent.getSourcePackage().equals("com.anydo")) {
                    intents.remove(j);
                    j--;
                    continue;
                }
                if (i < priorityPackages.size() && intent.getSourcePackage().equals(priorityPackages.get(i))) {
                    // Slots before c hold handlers already moved for other packages, so the match
                    // lies at or after c, and removing it first leaves those slots unchanged.
                    intents.remove(j);
                    // The desired package always lands first, even ahead of handlers moved
                    // earlier, while c still grows so later matches go after it.
                    if (desired_intent_pkg != null && intent.getSourcePackage().equals(desired_intent_pkg))
                        intents.add(0, intent);
                    else
                        intents.add(c, intent);
                    c++;
                    break;
                }
            }
        return intents;
    }

    /**
     * Only FEEDBACK and GET_FEATURED fill recipients, subject and message; any other type leaves
     * all three null and still opens the chooser. The message/rfc822 type offers the intent to
     * email handlers.
     */
    public static void sendFeedbackEmail(Activity activity, ConfigRequestType type) {
        String subject = null, message = null;
        String[] recipients = null;
        switch (type) {
            case FEEDBACK:
                recipients = new String[]{activity.getString(R.string.ask_frankly_email)};
                subject = activity.getString(R.string.feedback_subject);
                // The body opens with two blank lines, followed by the device model, OS version
                // and app version lines.
                message = "\n\ndevice model: " + AppHelper.getDeviceName() + "\nOS version: " +
                        AppHelper.getAndroidVersionInfo()
                        + "\napp version: " + AppHelper.getAppVersionName(activity)
                ;
                break;
            case GET_FEATURED:
                recipients = new String[]{activity.getString(R.string.get_featured_email)};
                subject = activity.getString(R.string.get_featured_subject);
                // Fills the resource's two format arguments with the current user's first name and
                // username, so AppPreferences must hold a current user.
                message = activity.getString(R.string.get_featured_message, AppPreferences.getCurrentUser().getFirst_name(), AppPreferences.getCurrentUser().getUsername());
                break;
        }
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
        emailIntent.setType("message/rfc822");
        activity.startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
    }

    /**
     * Any exception from the lookup, not only a missing package, counts as not installed.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each screen's list is built once and kept in a static field, so a list built while
     * shortcutIcons was empty stays empty here. "profile" uses the profile entries; "video" and
     * any other key fall back to the home entries, and unknown keys are logged as errors.
     */
    public static ArrayList<SharePackage> getShortcuts(Context context, String screenKey) {
        ArrayList<SharePackage> shortcuts;
        switch (screenKey) {
            case "profile":
                if (profileShortcuts == null) {
                    profileShortcuts = buildShortcuts(context, shortcutIcons, "profile");
                }
                shortcuts = profileShortcuts;
                break;
            case "video":
            default:
                if (!screenKey.equals("video")) {
                    Log.e(TAG, "Unknown screen key. Returning postPackagelist");
                }
                if (homeShortcuts == null) {
                    homeShortcuts = buildShortcuts(context, shortcutIcons, "home");
                }
                shortcuts = homeShortcuts;
                break;
        }
        return shortcuts;
    }

    /**
     * Each key is split on '#' into package and screen. An entry is kept only when its package is
     * installed and its screen part equals screenKey; for example, "x#home" yields x for "home"
     * but not for "profile". Output follows the map's insertion order.
     */
    public static ArrayList<SharePackage> buildShortcuts(Context context, LinkedHashMap<String, Integer> shortcutIcons, String screenKey) {
        ArrayList<SharePackage> list = new ArrayList<>();
        for (String key : shortcutIcons.keySet()) {
            String[] names = key.split("#");
            if (isPackageInstalled(names[0], context)) {
                // check for the screen
                if (names[1].equals(screenKey))
                    list.add(new SharePackage(names[0], shortcutIcons.get(key), 0, 0));
            }
        }
        return list;
    }

    /**
     * Compares the user's id with the current user's id to pick the resource. The own-profile
     * string takes the web link then the first name; the other string takes the full name then the
     * web link, so argument order differs between the two.
     */
    public static String getProfileShareText(UniversalUser user, Context context) {
        return user.getId().equals(AppPreferences.getCurrentUser().getId()) ?
                context.getString(R.string.profile_share_my_profile_text, user.getWeb_link(), user.getFirst_name())
                : context.getString(R.string.profile_def_share_text, user.getFull_name(), user.getWeb_link());
    }

    /**
     * The formatted resource is followed by the raw body, a closing quote, " at " and the web
     * link. When the current user wrote the question, only the recipient's username fills the
     * format; otherwise the author's and recipient's usernames both do.
     */
    public static String getQuestionInviteText(QuestionObject question, Context context) {
        String questionShareText;
        if (question.getQuestion_author().getId().equals(AppPreferences.getCurrentUser().getId()))
            questionShareText = context.getResources().getString(R.string.post_invite_text, question.getQuestion_to().getUsername())
                            + question.getBody() + "\" at "
                            + question.getWeb_link();
        else
            questionShareText = context.getResources().getString(R.string.post_invite_text_other_user, question.getQuestion_author().getUsername(), question.getQuestion_to().getUsername())
                            + question.getBody() + "\" at "
                            + question.getWeb_link();
        return questionShareText;
    }

    /**
     * The text for sharing a question: the open-question text for an open question, the invite
     * text for a question asked to someone.
     */
    public static String getQuestionShareText(QuestionObject question, Context context) {
        return question.getOpen_question() ? getOpenQuestionShareText(question, context)
                : getQuestionInviteText(question, context);
    }

    /**
     * Concatenates the body, the open-question resource text, the app name, a space and the web
     * link; nothing is added between the first three.
     */
    public static String getOpenQuestionShareText(QuestionObject question, Context context) {
        return question.getBody() + context.getString(R.string.share_text_open_question) + context.getString(R.string.app_name) + " " + question.getWeb_link();
    }

    /**
     * actionState 0 and 4 build the post and vlog texts from the post text, user name and link, 2
     * builds a profile text, and any other value gives an empty string. packageName matters only
     * for the com.twitter.android length cut, and the result is always trimmed.
     */
    public static String buildShareText(String packageName, int actionState, String postText, String user_name, String videoUrl, boolean myProfile, Context context) {
        String shareText = "";
        switch (actionState) {
            case 0:
            case 4:
                if (packageName.equals("com.twitter.android")) {
                    // Worked case: a 10-character name and a 30-character URL leave 140 - (10 + 3
                    // + 38 + 30) = 59, so a 70-character post text is cut to 59 characters and
                    // gets "..." appended.
                    int length = 140 - (user_name.length() + 3 + 38 + videoUrl.length());
                    if (length < postText.length()) {
                        postText = postText.substring(0, length) + "...";
                    }
                }

                // myProfile picks the first-person resource, which takes only the post text; the
                // other resource takes the user name and the post text. Either way, the link
                // follows after a space.
                if (actionState == 0)
                    shareText = !myProfile ?
                            context.getResources().getString(R.string.post_share_text, user_name, postText.trim()) + " " + videoUrl :
                            context.getResources().getString(R.string.post_share_myprofile_text, postText.trim()) + " " + videoUrl;
                else if (actionState == 4)
                    shareText = !myProfile ?
                            context.getResources().getString(R.string.vlog_share_text, user_name, postText.trim()) + " " + videoUrl :
                            context.getResources().getString(R.string.vlog_share_myprofile_text, postText.trim()) + " " + videoUrl;
                break;

            case 2:
                // videoUrl serves as the link here: the own-profile string takes the link then the
                // name, while the other takes only the name and gets the link appended.
                shareText = (myProfile) ?
                        context.getResources().getString(R.string.profile_share_my_profile_text, videoUrl, user_name) :
                        context.getResources().getString(R.string.profile_dialog_share_text, user_name) + " " + videoUrl;
                break;
        }
        return shareText.trim();
    }

    /**
     * Checks if all permissions are granted in facebook or not
     *
     * @return boolean, true for all permissions, false for unaccepted permissions given
     */
    public static boolean hasAllSocialFriends() {
        // When AccessToken.a() is null the result is false; an empty list from
        // FacebookPermissions.getPermissions(1) yields true whenever that check passes.
        if (AccessToken.a() != null) {
            for (String s : FacebookPermissions.getPermissions(1)) {
                if (!AccessToken.a().d().contains(s)) {
                    return false;
                }
            }
            return true;
        } else
            return false;
    }

    public static void postTweet(Activity activity, com.twitter.sdk.android.core.ac session, String message) {
        // The outcome reaches a new TweetCallback bound to activity; nothing is returned to the
        // caller.
        com.twitter.sdk.android.core.y.d().a(session).b().update(message, null, null, null,
                null, null, null, null, new TweetCallback(activity));
    }

    public static void handleTweetError(Activity activity, com.twitter.sdk.android.core.z exception) {
        String message = null;
        // Exceptions of class w show nothing. For class u, the text from its a() is shown when it
        // is not blank; any other exception, or blank text, shows the generic api-failure error.
        if (!(exception instanceof com.twitter.sdk.android.core.w)) {
            if (exception instanceof com.twitter.sdk.android.core.u) {
                message = ((com.twitter.sdk.android.core.u) exception).a();
            }

            if (message == null || message.trim().length() == 0) {
                FranklyApi.showError(activity, R.string.error_api_failure);
            } else {
                FranklyApi.showErrorMessage(activity, message);
            }
        }
    }

    public static String getShareTitle(Context context, int shareOptions, boolean isVideo, String name, boolean isQuestionPost) {
        String title;
        // For videos, shareOptions picks the title: 1, 2 and 3 each have their own string, and any
        // other value uses the vlog title with name. Non-video posts use the answer or
        // open-question-answer title with name.
        if (isVideo) {
            switch (shareOptions) {
                case 2:
                    title = context.getString(R.string.dub_share);
                    break;
                case 3:
                    title = context.getString(R.string.rev_dub_share);
                    break;
                case 1:
                    title = context.getString(R.string.karaoke_share);
                    break;
                default:
                    title = context.getString(R.string.vlog_share,name);
            }
        } else {
            title = isQuestionPost? context.getString(R.string.open_question_answer_share,name) : context.getString(R.string.answer_share,name);
        }
        return title;
    }

    public static void shareAnswer(BaseActivity activity, EventProperties properties, PostObject answerObject, String packageName) {
        // Shares as a video when a local file exists and falls back to text otherwise.
        shareAnswerWithChannel(activity, properties, answerObject, packageName, false);
    }

    public static void shareAnswerWithChannel(BaseActivity activity, EventProperties properties, PostObject answerObject, String packageName, boolean isShareInTextFormat) {
        // properties is built from the post when null, then tagged with the channel and, before
        // the share starts, with "text" or "video". The "Share init" event is sent after the share
        // call, whatever that call did, and a null packageName opens the chooser.
        if (properties == null)
            properties = Analytics.buildPostProperties(answerObject);
        properties.entity_channel = packageName;
        // Caption videos use state 4 and other posts use state 0. The empty packageName skips the
        // length cut, and myProfile is true when the current user wrote the answer.
        String shareText = answerObject.isCaption_video() ?
                buildShareText("", 4, answerObject.getQuestion().getBody(),
                        answerObject.getAnswer_author().getFull_name(), answerObject.getWeb_link(), AppPreferences.getCurrentUser().getId().equals(answerObject.getAnswer_author().getId()), activity)
                : buildShareText("", 0, answerObject.getQuestion().getBody(),
                answerObject.getAnswer_author().getFull_name(), answerObject.getWeb_link(), AppPreferences.getCurrentUser().getId().equals(answerObject.getAnswer_author().getId()), activity);

        if (isShareInTextFormat) {
            shareText(activity, packageName, shareText);
            properties.entity_sub_type = "text";
        } else {
            // The local file is looked up by the caption text for caption videos, or by the answer
            // body otherwise, together with the client id; a null path falls back to a text share.
            String localPath = activity.getLocalVideoPath(answerObject.isCaption_video() ? answerObject.getAnswer().getCaption_text() : answerObject.getAnswer().getBody(), answerObject.getClient_id());
            if (localPath != null) {
                properties.entity_sub_type = "video";
                shareVideo(activity, packageName, shareText, localPath);
            } else {
                properties.entity_sub_type = "text";
                shareText(activity, packageName, shareText);
            }
        }
        Analytics.sendEvent(activity, "Share init", properties);
    }
}
