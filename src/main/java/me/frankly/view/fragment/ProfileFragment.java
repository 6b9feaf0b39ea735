/*
 * Shows a user's profile as one RecyclerView: row 0 is a "user" header, then on the signed-in
 * user's own profile any pending uploads, then pages of posts and questions. For another user the
 * profile is fetched first through ProfileCallback, which then calls loadStream; the own profile
 * builds its header from the stored user and starts the stream at once. The loading, endReached,
 * nextIndex and useStreamRefresh flags are shared with the callback, runnable and scroll-listener
 * classes in this package, which read and write them directly. Those callbacks apply their UI
 * changes through runOnUiThread, and broadcasts update single rows or start reloads.
 */
package me.frankly.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import me.frankly.R;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.adapter.SlideInAnimationAdapter;
import me.frankly.config.ApiEndpoints;
import me.frankly.config.FranklyApi;
import me.frankly.listener.ActionReceiverForwarder;
import me.frankly.listener.RequestCallback;
import me.frankly.model.newmodel.PendingAnswersContainer;
import me.frankly.model.newmodel.PendingVideoModel;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.servicereceiver.ActionForwardReceiver;
import me.frankly.util.Analytics;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.util.ShareUtils;
import me.frankly.view.activity.HomeActivity;
import me.frankly.view.activity.MultiPurposeActivity;

/**
 * Acts as its own swipe-refresh listener, click listener for the ask button and the invite dialog,
 * and target for forwarded local broadcasts.
 */
public class ProfileFragment extends BaseFragment implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, ActionReceiverForwarder {

    static final String TAG = ProfileFragment.class.getSimpleName();
    /**
     * Rows the adapter renders; the same list is passed to DiscoverableFeedAdapter. Index 0 holds
     * the "user" header once updateHeader has run, and the runnables and callbacks in this package
     * change it directly.
     */
    public ArrayList<DiscoverableObjectsContainer> containers;
    String userId, userName;
    DiscoverableFeedAdapter adapter;
    /**
     * useStreamRefresh is true once the profile itself has loaded; loading is true while a request
     * is in flight and turns further loads into no-ops; endReached stops scroll paging after a
     * failed request until the next success.
     */
    boolean useStreamRefresh, loading, endReached;
    /**
     * nextIndex is the stream offset from the last page, and a negative value stops paging in
     * loadStream; headerCount counts the rows before the stream, which are the header plus any
     * pending uploads.
     */
    int nextIndex, headerCount;
    SwipeRefreshLayout swipeRefresh;
    LinearLayoutManager layoutManager;
    boolean isOwnProfile;
    View askButton;
    private View rootView;
    private RecyclerView recyclerView;
    UniversalUser user;
    private Dialog inviteDialog;
    private EventProperties eventProperties;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present; a serialized user under "user_obj" wins over the separate
        // "user_id" and "user_name" strings.
        Bundle args = getArguments();
        if (args.containsKey("user_obj")) {
            user = JsonUtils.fromJson(args.getString("user_obj"), UniversalUser.class);
            userId = user.getId();
            userName = user.getUsername();
        } else {
            userId = args.getString("user_id");
            userName = args.getString("user_name");
        }
        UniversalUser myself = AppPreferences.getCurrentUser();
        isOwnProfile = false;
        // The own profile is matched by username first and then by id, so either argument alone is
        // enough; the stored current user is dereferenced with no null check.
        if (userName != null)
            isOwnProfile = myself.getUsername().equals(userName);
        if (!isOwnProfile && userId != null)
            isOwnProfile = myself.getId().equals(userId);
        String screen_name = "profile";
        // For the own profile the stored user replaces the argument data, and the listener map is
        // created only here, so registerListener returns false on anyone else's profile.
        if (isOwnProfile) {
            user = myself;
            userId = myself.getId();
            userName = myself.getUsername();
            listeners = new HashMap<>();
            screen_name = "profile me";
        }
        containers = new ArrayList<>();
        // The screen name is "profile me" on the own profile and "profile" otherwise; the adapter
        // and analytics events both use it.
        adapter = new DiscoverableFeedAdapter(this,
                containers, screen_name, screen_name, "PROFILE");
        adapter.setUserId(userId);
        // The actions that handleBroadcast switches on are among those registered here.
        registerReceiver(new String[]{
                "follow-category",
                "rev-log",
                "intro_video_requested",
                "follow-user",
                "question_answered",
                "like-video",
                "contest_answered",
                "refresh_my_profile_list",
                "refresh_my_profile_card",
                "update_my_profile",
                "delete_post",
                "share"
        });
        eventProperties = new EventProperties();
        eventProperties.screen_name = screen_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The view is inflated and wired once per fragment instance; when the view is recreated,
        // the cached rootView is returned unchanged and no new load starts.
        if (rootView != null) {
        } else {
            rootView = inflater.inflate(R.layout.fragment_user_profile, container, false);

            askButton = rootView.findViewById(R.id.ask_button);


            recyclerView = (RecyclerView) rootView.findViewById(R.id.list_profile);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayout.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(
                    new BottomSpaceDecoration(this,
                            getActivity().getResources().
                                    getDimensionPixelSize(R.
                                            dimen.padding_5dp)));
            SlideInAnimationAdapter animationAdapter = new SlideInAnimationAdapter(
                    adapter, recyclerView);

            recyclerView.setAdapter(animationAdapter);
            // One scroll listener pages the stream and the other hides and shows the ask button.
            recyclerView.addOnScrollListener(new ProfileScrollListener(this));
            recyclerView.addOnScrollListener(new AskButtonAnimator(this));
            swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
            // Pull-to-refresh stays disabled until the first request finishes;
            // ResetRefreshRunnable, StopRefreshRunnable or UpdateHeaderRunnable turn it back on.
            swipeRefresh.setEnabled(false);
            AppHelper.applyRefreshColors(swipeRefresh, getActivity());
            swipeRefresh.setOnRefreshListener(this);
            // A user passed in the arguments, or the own stored user, lets the header draw before
            // any network result arrives.
            if (user != null) {
                if (activity instanceof MultiPurposeActivity)
                    ((MultiPurposeActivity) getActivity()).loadContestById(user.getUsername());
                updateHeader();
            }
            // The own profile skips the profile fetch, goes straight to the stream and listens for
            // pending-upload progress through a receiver that forwards to this fragment. Another
            // user's profile is fetched first, and its callback then loads the stream.
            if (isOwnProfile) {
                useStreamRefresh = true;
                loadStream(false);
                profileReceiver = new ActionForwardReceiver(this);
                android.support.v4.content.LocalBroadcastManager mgr = android.support.v4.content.LocalBroadcastManager.getInstance(activity);
                IntentFilter filter = new IntentFilter("action_pending_video_progress");
                mgr.registerReceiver(profileReceiver, filter);
            } else {
                loadProfile(false);
            }
        }


        return rootView;
    }

    /**
     * Registered only for the own profile and unregistered in onDestroy; null otherwise.
     */
    private ActionForwardReceiver profileReceiver;

    @Override
    public void onResume() {
        super.onResume();
        if (isOwnProfile) {
            // Pending uploads may have changed while the screen was away, so the list is fully
            // redrawn, but only when mergePendingUploads reports a change.
            if (mergePendingUploads()) {
                adapter.setContainers(containers);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadProfile(boolean refresh) {
        // With a request already in flight, this call only stops the spinner.
        if (loading)
            swipeRefresh.setRefreshing(false);
        else {
            RequestCallback callback = new ProfileCallback(this, refresh);
            showLoading(true);
            loading = true;
            // The id takes precedence over the name; with refresh, cache entries matching that
            // user's URL are invalidated first so a cached copy is not reused.
            if (userId != null) {
                if (refresh)
                    FranklyApi.invalidateCacheMatching(ApiEndpoints.getUrl(107) + "/" + userId);
                FranklyApi.fetchUserPosts(activity,userId,  callback);
            } else if (userName != null) {
                if (refresh)
                    FranklyApi.invalidateCacheMatching(ApiEndpoints.getUrl(92) + "/" + userName);
                FranklyApi.fetchUserDetails(userName, activity, callback);
            }
        }
    }

    /**
     * Posts ShowLoadingRunnable to the UI thread, which puts the adapter into its loading state
     * and redraws it.
     */
    private void showLoading(boolean b) {
        activity.runOnUiThread(new ShowLoadingRunnable(this));
    }

    /**
     * Makes sure row 0 is a "user" header holding the current user, then sets the ask button's
     * text and click handler.
     */
    final void updateHeader() {
        DiscoverableObjectsContainer user_container;
        if (containers.size() == 0) {
            user_container = new DiscoverableObjectsContainer();
            user_container.setType("user");
            containers.add(0, user_container);
        } else user_container = containers.get(0);
        user_container.setUser(user);
        if (activity instanceof MultiPurposeActivity)
            ((MultiPurposeActivity) activity).loadContestById(userName);
        headerCount = 1;
        TextView button = (TextView) rootView.findViewById(R.id.fab_ask);
        button.setOnClickListener(this);
        // The own profile shows the record label; another profile shows the ask text formatted
        // with the username.
        if (isOwnProfile)
            button.setText(R.string.record_vlog);
        else {
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(getString(R.string.ask_button_text, userName));
            StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
            // The bold span starts at index 4 and its end is 5 plus the name length; for a
            // 6-letter name it covers characters 4 through 10.
            strBuilder.setSpan(bss, 4, 5 + userName
                    .length(), Spannable.
                    SPAN_INCLUSIVE_INCLUSIVE); // bold the part holding the user name
            button.setText(strBuilder);
        }
    }

    /**
     * Fetches one stream page: offset 0 on refresh, otherwise the offset saved by the previous
     * StreamCallback success.
     */
    void loadStream(boolean refresh) {
        RequestCallback callback = new StreamCallback(this, refresh);
        int index = refresh ? 0 : nextIndex;
        // Skipped while another request is in flight or while nextIndex is negative; a nextIndex
        // of -1 stops paging until a refresh starts again from 0.
        if (loading || index < 0)
            swipeRefresh.setRefreshing(false);
        else {
            loading = true;
            showLoading(true);
            if (refresh)
                FranklyApi.invalidateCacheMatching(ApiEndpoints.getUrl(10) + "/" + userId + "/multitype");
            FranklyApi.fetchMultitype(activity, userId, index, callback);
        }
    }

    /**
     * Rebuilds the pending-upload rows from the stored pending answers and returns whether any row
     * was removed or added.
     */
    final boolean mergePendingUploads() {
        boolean updateList = false;
        // Starts at 1 so the header is kept; i-- after a removal rechecks the row that shifted
        // into the freed slot.
        for (int i = 1; i < containers.size(); i++)
            if (containers.get(i).getType().equals("pending_answer")) {
                containers.remove(i);
                i--;
                updateList = true;
            }
        headerCount = 1;
        PendingAnswersContainer pendingAnswers = AppPreferences.getPendingAnswers();
        if (pendingAnswers == null || pendingAnswers.getPendingUploads() == null || pendingAnswers.getPendingUploads().isEmpty()) {
        } else {
            ArrayList<PendingVideoModel> pending = pendingAnswers.getPendingUploads();
            for (PendingVideoModel model : pending) {
                DiscoverableObjectsContainer container = new DiscoverableObjectsContainer();
                container.setType("pending_answer");
                container.setPendingVideoModel(model);
                // Each pending row is inserted at 1, so they end up in reverse stored order: with
                // pending A then B, the list becomes header, B, A, then the stream.
                containers.add(1, container);
                updateList = true;
            }
            // Two pending uploads give a headerCount of 3.
            headerCount = 1 + pending.size();
        }
        return updateList;
    }

    /**
     * Ignored once the fragment is detached; otherwise RefreshUserRunnable swaps in the stored
     * user on the UI thread.
     */
    public void refreshCurrentUser() {
        if (isAdded())
            activity.runOnUiThread(new RefreshUserRunnable(this));
    }

    /**
     * Code 1025 gives adapter load state 4 and every other code gives state 3; the full redraw is
     * posted to the UI thread.
     */
    void handleRequestError(int errorCode) {
        switch (errorCode) {
            case 1025:
                adapter.setLoadState(false, 4);
                break;
            default:
                adapter.setLoadState(false, 3);
        }
        activity.runOnUiThread(new UpdateAdapterRunnable(this));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 8 with RESULT_OK carries a "short_id" extra that is turned into a
            // question.
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    openShortLink(data);
                }
                break;
        }
    }

    /**
     * Looks up the question for the short id; QuestionCallback then inserts it under the header
     * and shows the invite dialog.
     */
    public void openShortLink(Intent data) {
        String shortId = data.getStringExtra("short_id");
        RequestCallback linkCallback = new QuestionCallback(this);
        FranklyApi.fetchUserFeed(shortId,activity,linkCallback);
    }

    final void showInviteDialog() {
        // The dialog is built once and reused on later calls.
        if (inviteDialog == null) {
            inviteDialog = new Dialog(activity);
            inviteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            inviteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            inviteDialog.setContentView(R.layout.share_dialog_post_question);
            Window window = inviteDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            // Anchored to the bottom of the window and lifted 100 pixels by the y offset.
            wlp.gravity = Gravity.BOTTOM;
            wlp.y = 100;
            window.setAttributes(wlp);
            TextView mTextView = (TextView) inviteDialog.findViewById(R.id.tv_queued_text_1);
            String text = "Invite your friends to reply and follow your question " +
                    "</font></b>. Questions with " +
                    "More votes and followers get replied earlier than the rest!";
            mTextView.setText(Html.fromHtml(text));
            TextView inviteFriends = (TextView) inviteDialog.findViewById(R.id.iv_invite_friends);
            TextView noThanks = (TextView) inviteDialog.findViewById(R.id.iv_no_thanks);
            inviteFriends.setOnClickListener(this);
            noThanks.setOnClickListener(this);
        }
        inviteDialog.show();
    }

    /**
     * Without showEmptyView the adapter is first set to load state 4 and redrawn; then the profile
     * is fetched if it never loaded, otherwise the next stream page.
     */
    public void reloadProfile(boolean showEmptyView) {
        if (!showEmptyView) {
            adapter.setLoadState(true, 4);
            adapter.notifyDataSetChanged();
        }
        if (!useStreamRefresh)
            loadProfile(false);
        else
            loadStream(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_ask:

                // On the own profile the button opens recording with no question; on others it
                // logs the FAB event and opens the ask screen for the shown user.
                if (isOwnProfile) {
                    activity.openRecordAnswer(this, (QuestionObject) null, null);
                } else {
                    eventProperties.entity_type = "ask_question";
                    Analytics.sendEvent(activity, "FAB triggered", eventProperties);
                    activity.openAskForUser(user);
                }
                break;
            case R.id.iv_invite_friends:
                shareProfile();
                if (inviteDialog != null) inviteDialog.dismiss();
                break;
            case R.id.iv_no_thanks:
                if (inviteDialog != null) inviteDialog.dismiss();
                break;

        }
    }

    private HashMap<String, ActionReceiverForwarder> listeners;

    /**
     * Returns false for null arguments or when the map was never created, which is any profile but
     * the own; a second listener with the same id replaces the first.
     */
    public boolean registerListener(String id, ActionReceiverForwarder listener) {
        if (id == null || listener == null || listeners == null) {
            return false;
        }
        listeners.put(id, listener);
        return true;
    }

    public void replacePendingWithPost(PostObject post, String id) {
        DiscoverableObjectsContainer container;
        int index;
        // Finds and removes the pending row for this id, leaving index at its position; when no
        // row matches, index ends at containers.size().
        for (index = 1; index < containers.size(); index++) {
            container = containers.get(index);
            if (container.getType().equals("pending_answer") && container.getPendingVideoModel().getAppropriateId().equals(id)) {
                containers.remove(index);
                break;
            }
        }
        // In both cases index is in range, so the post takes the pending row's place (a pending
        // row at 2 becomes the post at 2) or is appended when nothing matched; this user's stream
        // cache is then invalidated.
        if (index <= containers.size()) {
            container = new DiscoverableObjectsContainer();
            container.setType("post");
            container.setPost(post);
            containers.add(index, container);
            adapter.notifyDataSetChanged();
            FranklyApi.invalidateCacheMatching(ApiEndpoints.getUrl(10) + "/" + userId + "/multitype");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the own profile reacts, and the question id extra picks the target.
        if (isOwnProfile) {
            if (intent.hasExtra("key_extra_question_id")) {
                String qid = intent.getStringExtra("key_extra_question_id");
                if (intent.hasExtra("key_extra_object")) {
                    // The intro-video marker id reloads the whole profile instead of changing
                    // rows.
                    if (qid.equals("intro_video_progress_update"))
                        loadProfile(true);
                    else {
                        PostObject answer;
                        String json_object = intent.getStringExtra("key_extra_object");
                        answer = JsonUtils.fromJson(json_object, PostObject.class);
                        // A post that answers a question is also passed to
                        // HomeActivity.refreshFragments together with that question's id.
                        if (answer.getQuestion() != null) {
                            DiscoverableObjectsContainer container = new DiscoverableObjectsContainer();
                            container.setPost(answer);
                            container.setType("post");
                            if (activity instanceof HomeActivity)
                           ((HomeActivity)activity). refreshFragments(container,
                                   container.
                                           getPost().getQuestion().
                                           getId(),true,"");
                        }
                        replacePendingWithPost(answer, qid);
                    }
                } else {
                    // Without an object, the intent goes to the listener registered for that id;
                    // the map is not null here because every own profile creates it.
                    ActionReceiverForwarder forwarding = listeners.get(qid);
                    if (forwarding != null)
                        forwarding.onReceive(context, intent);
                }
            }
        }
    }

    public void shareProfile() {
        String replyText = ShareUtils.getProfileShareText(user, activity);
        // entity_sub_type is set only for this event and then cleared, so later events sent with
        // the same properties do not carry it.
        eventProperties.entity_sub_type = "text";
        Analytics.sendEvent(activity, "Share init", eventProperties);
        eventProperties.entity_sub_type = null;
        ShareUtils.shareText((Activity) activity, null, replyText);
    }

    @Override
    public void onDestroy() {
        // Only the own profile registered this receiver, so it is null on others.
        if (profileReceiver != null)
            android.support.v4.content.LocalBroadcastManager.getInstance(activity).unregisterReceiver(profileReceiver);
        super.onDestroy();
    }

    public void updatePost(DiscoverableObjectsContainer post,
                           String type, boolean isReply, String post_id) {
        // A null container passes a null post to the adapter.
        if (post == null)
            adapter.onPostAdded(null, type, isReply, post_id);
        else
            adapter.onPostAdded(post.getPost(), type, isReply, post_id);
    }

    public void deletePost(String postId) {
        adapter.removeItemDelayed(postId, 0);
    }

    public void scrollToPosition(int i) {
        recyclerView.smoothScrollToPosition(i);
    }

    @Override
    public void onRefresh() {
        // Disabled during the refresh to block a second pull; the callbacks enable it again.
        swipeRefresh.setEnabled(false);
        swipeRefresh.setRefreshing(true);
        // Both branches reload the profile with refresh, and ProfileCallback sets useStreamRefresh
        // again before it refreshes the stream. A pull therefore fetches the profile first and
        // then page 0 of the stream.
        if (!useStreamRefresh)
            loadProfile(true);
        else {
            useStreamRefresh = false;
            loadProfile(true);
        }
        activity.trackEvent("Pull to refresh", eventProperties);
    }

    @Override
    public void handleBroadcast(Context context, Intent i) {
        super.handleBroadcast(context, i);
        switch (i.getAction()) {
            case "follow-category":
                onRefresh();
                break;
            case "rev-log":
                // A deleted repost only clears that post's repost mark; any other rev-log event
                // refreshes everything.
                if (i.getExtras().getBoolean("is_repost_deleted")) {
                    adapter.unmarkPostReposted(i.getExtras().getString("post_id"));
                } else
                    onRefresh();
                break;
            case "delete_post":
                adapter.removeItemDelayed(i.getExtras().getString("post_id"), 0);
                break;
            case "intro_video_requested":
                if (adapter != null)
                    adapter.markProfileVideoRequested(i.getExtras().getString("userId"));
                break;
            case "follow-user":
                if (adapter != null)
                    adapter.setUserFollowing(i.getExtras().getString("userId"), i.getExtras().getBoolean("is_following"));
                break;
            case "like-video":
                // Like events whose mParentScreen is "profile" are skipped.
                if (!"profile".equals(i.getExtras().getString("mParentScreen")))
                    if (adapter != null)
                        adapter.setPostLiked(i.getExtras().getString("post_id"), i.getExtras().getBoolean("is_like"));
                break;
            case "contest_answered":
                if (adapter != null)
                    adapter.removeAnsweredQuestion(i.getExtras().getString("questionId"), i.getExtras().getString("contest_id"), i.getExtras().getInt("answer_count"));
                break;
            case "refresh_my_profile_list":
                if (isOwnProfile)
                    refreshCurrentUser();
                break;
            case "refresh_my_profile_card":
                // Only the header row gets the stored user and is redrawn, unlike
                // refreshCurrentUser, which walks every row.
                if (isOwnProfile && containers.size() > 0) {
                    user = AppPreferences.getCurrentUser();
                    containers.get(0).setUser(user);
                    adapter.notifyItemChanged(0);
                }
                break;
            case "share":
                if (adapter != null)
                    adapter.incrementShareCount(i.getExtras().getString("post_id"), i.getExtras().getString("app_name"));
                break;
            case "update_my_profile":
                if (isOwnProfile) {
                    // Clears useStreamRefresh before loadProfile(true), as onRefresh does, so the
                    // stream reloads from page 0 once the new profile arrives.
                    useStreamRefresh = false;
                    loadProfile(true);
                }
                break;
        }
    }

    void onStreamLoaded(StreamHolder<DiscoverableObjectsContainer> content, boolean isRefresh) {
        // Ignored once the fragment is detached; otherwise a StreamRefresher with the page and
        // refresh flag is posted to the UI thread.
        if (isAdded())
            activity.runOnUiThread(new StreamRefresher(this, isRefresh, content));
    }

    public UniversalUser getUser() {
        return user;
    }
}
