/*
 * Shows a paged feed in a RecyclerView with pull-to-refresh; the feed_type argument picks
 * DISCOVER, home, hashtag, or otherwise a group feed. loadFeed requests ten items at nextOffset,
 * or at 0 on a refresh, and the Controller answers through onResponse or onError. onResponse
 * merges the page into the items list it shares with DiscoverableFeedAdapter, then
 * FeedUpdateRunnable or FeedErrorRunnable finishes on the UI thread. isLoading, isRefreshing,
 * refreshPending and nextOffset keep one request in flight and queue a pull made during a load.
 * The helper classes in this package read and write its package-private fields directly.
 */
package me.frankly.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.DiscoverableFeedAdapter;
import me.frankly.adapter.SlideInAnimationAdapter;
import me.frankly.config.ConfigStrings;
import me.frankly.config.Controller;
import me.frankly.listener.OnResultListener;
import me.frankly.model.LocalCardModel;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.ActionCard;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.model.tracking.EventProperties;
import me.frankly.util.JsonUtils;
import me.frankly.util.UrlUtils;
import me.frankly.util.AppPreferences;
import me.frankly.util.AppHelper;
import me.frankly.view.FranklyRecyclerView;
import me.frankly.view.activity.HomeActivity;

public class FeedFragment extends BaseFragment implements android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener, OnResultListener {

    private static final String TAG = FeedFragment.class.getSimpleName();
    FranklyRecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * isLoading blocks a second request while one is in flight, refreshPending records a pull made
     * meanwhile, and isBubbleVisible tracks the new-items bubble for FeedScrollListener.
     */
    boolean isLoadingMore, isLoading, isRefreshing, isBubbleVisible, refreshPending;
    /**
     * The same list object is handed to the adapter, so edits here change what the adapter shows
     * once it is notified.
     */
    ArrayList<DiscoverableObjectsContainer> items;
    SwipeRefreshLayout refreshLayout;
    DiscoverableFeedAdapter feedAdapter;
    /**
     * nextOffset is the offset of the next page, taken from the last response's next_index, and a
     * negative value means no more pages; newItemsCount counts items put in by the latest
     * response; scrollOffset sums scroll distance for the bubble.
     */
    int nextOffset, newItemsCount, scrollOffset;
    ImageView newFeedsBubble;
    private String feedType, groupId, screenKey, screenType;
    private View rootView;
    private FloatingActionButton searchFab;
    private EventProperties eventProperties;
    private Animation growAnimation;
    private String onboardingCardType;
    private DiscoverableObjectsContainer verificationCard, welcomeCard;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            feedType = bundle.getString("feed_type");
            groupId = bundle.getString("group_id");
            screenKey = bundle.getString("key");
            screenType = bundle.getString("screen_type");
            // With no key argument, the screen type doubles as the screen key, which
            // handleBroadcast and event tracking use.
            if (screenKey == null) {
                screenKey = screenType;
            }
        }
        items = new ArrayList<>();
        feedAdapter = new DiscoverableFeedAdapter(this, items, screenKey, screenType, feedType);
        feedAdapter.setFeedType(feedType, groupId);
        // Read before initCards, which checks onboardingCardType when building the welcome card;
        // getArguments must be non-null here.
        onboardingCardType = getArguments().getString("onboarding_card_type");
        initCards();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_feed, container, false);
        recyclerView = (FranklyRecyclerView) rootView.findViewById(R.id.list_feed);
        newFeedsBubble = (ImageView) rootView.findViewById(R.id.img_new_feeds);
        newFeedsBubble.setOnClickListener(new NewFeedsClickListener(this));
        eventProperties = new EventProperties();

        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(new FeedItemDecoration(this, getActivity().getResources().getDimensionPixelSize(R.dimen.padding_5dp)));

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        AppHelper.applyRefreshColors(refreshLayout, (Context) getActivity());
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh stays disabled until a load finishes and one of the runnables enables
        // it.
        refreshLayout.setEnabled(false);

        layoutManager = new LinearLayoutManager(this.activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemViewCacheSize(3);
        recyclerView.addOnScrollListener(new FeedScrollListener(this));

        SlideInAnimationAdapter alphaAnimationAdapter = new SlideInAnimationAdapter<>(feedAdapter, recyclerView);
        recyclerView.setAdapter(alphaAnimationAdapter);
        // Each action registered here is handled in handleBroadcast.
        registerReceiver(new String[]{"follow-category", "rev-log", "intro_video_requested"
                , "follow-user", "like-video", "question_answered"
                , "contest_answered", "share"});

        // feedType must come from the arguments, since equals is called on it here and in
        // loadFeed. Only the DISCOVER feed shows the search button and loads growAnimation, which
        // setSearchFabVisible relies on.
        if (feedType.equals("DISCOVER")) {
            newFeedsBubble.setBackgroundResource(R.drawable.btn_morestories);
            growAnimation = AnimationUtils.loadAnimation(activity, R.anim.simple_grow);
            searchFab = (FloatingActionButton) rootView.findViewById(R.id.fab_search);
            searchFab.setVisibility(View.VISIBLE);
            searchFab.setOnClickListener(new SearchFabClickListener(this));
        } else {
            searchFab = (FloatingActionButton) rootView.findViewById(R.id.fab_search);
            searchFab.setVisibility(View.GONE);
        }
        // The top padding is removed while a welcome card is expected; FeedScrollListener restores
        // 10 dp once the card is scrolled past and removed.
        if (feedType.equals("DISCOVER") && onboardingCardType != null && !AppPreferences.isWelcomeCardIgnored()) {
            recyclerView.setPadding(0, 0, 0, 0);
        }
        loadFeed();
        return rootView;
    }

    public void loadFeed() {
        // Returns while a request is in flight, or when paging has ended unless this is a refresh.
        // Example: nextOffset -1 with isRefreshing false does nothing.
        if (isLoading || (!isRefreshing && nextOffset < 0))
            return;
        isLoadingMore = true;
        isLoading = true;
        // Marks the adapter as loading with state 0 and rebinds, before the request is made.
        feedAdapter.setLoadState(true, 0);
        feedAdapter.notifyDataSetChanged();
        // Each feed type has its own Controller request for ten items. On a refresh the branch
        // first calls a Controller cache-clearing method, then asks for offset 0 instead of
        // nextOffset.
        if (feedType.equals("DISCOVER")) {
            if(isRefreshing) {
                Controller.clearCache(new StringBuilder(ConfigStrings.get(193)).toString());
            }
            Controller.getDiscoverFeed(isRefreshing ? "0" : String.valueOf(nextOffset), 10, this, activity);
        } else if (feedType.equals("home")) {
            if(isRefreshing) {
                Controller.clearCacheByKeyId(194);
            }
            Controller.getHomeFeed(isRefreshing ? "0" : String.valueOf(nextOffset), 10, this, activity);
        } else if (feedType.equals("hashtag")) {
            if(isRefreshing) {
                Controller.clearCacheByKeyId(195);
            }
            Controller.getHashtagFeed(getArguments().getString("hashtag"), isRefreshing ? "0" : String.valueOf(nextOffset), 10, this, activity);
        } else {
            if(isRefreshing) {
                Controller.clearCache(ConfigStrings.get(144));
            }
            // The group feed takes the offset as an int rather than a string, and also passes
            // groupId and feedType.
            Controller.getGroupFeed(groupId, feedType, !isRefreshing ? nextOffset : 0, 10, this, activity);
        }

    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onResponse(final Object response) {
        // A response arriving after the fragment is detached is dropped.
        if(!isAdded()) {
            return;
        }
        StreamHolder streamHolder = (StreamHolder) JsonUtils.fromJsonType((String) response,
                StreamHolder.TYPE_DISCOVERABLE_OBJECT_CONTAINER);
        // A response that does not parse as a StreamHolder is routed to onError with code 1022.
        if (streamHolder == null) {
            onError(1022, null);
            return;
        }
        AppHelper.removeInvalidContainers(streamHolder.stream);

        // A refresh replaces the list: old items, pinned cards included, are dropped and paging
        // restarts from 0; the pinned cards are added again below if still needed.
        if (isRefreshing) {
            items.clear();
            nextOffset = 0;
        }

        newItemsCount = 0;
        // Home and DISCOVER insert only entities not already present and count them; other feeds
        // append unique entities and leave newItemsCount at 0.
        if("home".equals(feedType) || "DISCOVER".equals(feedType)) {
            // on the first page, new items go below a pinned card
            if (streamHolder.offset == 0 && (items.contains(verificationCard) || items.contains(welcomeCard))) {
                newItemsCount = AppHelper.insertUniqueEntities(items, streamHolder.stream, 1);
            } else {
                // Otherwise a first page (offset 0) goes to the top and later pages go at the end.
                // Example: items [A, B] and a page at offset 10 insert at index 2.
                newItemsCount = AppHelper.insertUniqueEntities(items, streamHolder.stream, streamHolder.offset == 0 ? 0 : items.size());
            }
        } else {
            AppHelper.addUniqueEntities(items, streamHolder.stream);
        }
        UniversalUser user = AppPreferences.getCurrentUser();
        // Once the user has a profile video or an edit-profile object, the first
        // upload_profile_video card is taken out; the loop stops after one removal, so no index is
        // skipped.
        if (UrlUtils.hasValidEntry(user.getProfile_videos()) || AppPreferences.getEditProfileObject() != null) {
            for (int i = 0; i < items.size(); i++) {
                if ("upload_profile_video".equals(items.get(i).getType())) {
                    items.remove(i);
                    break;
                }
            }
        }
        // Pinned cards go to index 0 and raise newItemsCount, so FeedUpdateRunnable's range insert
        // covers them.
        if (feedType.equals("DISCOVER") && onboardingCardType != null && !AppPreferences.isWelcomeCardIgnored() && !items.contains(welcomeCard)) {
            items.add(0, welcomeCard);
            newItemsCount++;
        }
        // The verification card is pinned on the home feed while the user has not confirmed
        // username or phone and has not dismissed it.
        if (feedType.equals("home") && !AppPreferences.isVerificationIgnored() && (!user.isUsername_confirmed() || !user.isPhone_confirmed())) {
            if (!items.contains(verificationCard)) {
                items.add(0, verificationCard);
                newItemsCount++;
            }
        }
        // View updates are handed to the UI thread; items has already been changed at this point.
        activity.runOnUiThread(new FeedUpdateRunnable(this, streamHolder));
    }

    /**
     * Only a change of visibility animates: showing plays the grow animation and sets
     * isBubbleVisible, hiding plays the reverse and sets GONE.
     */
    void setNewFeedsBubbleVisible(boolean visible) {
        if (visible) {
            if (newFeedsBubble.getVisibility() != View.VISIBLE) {
                isBubbleVisible = true;
                Animation growAnimation = AnimationUtils.loadAnimation(activity, R.anim.simple_grow);
                newFeedsBubble.setVisibility(View.VISIBLE);
                newFeedsBubble.startAnimation(growAnimation);
            }
        } else {
            if (newFeedsBubble.getVisibility() == View.VISIBLE) {
                Animation growRevAnimation = AnimationUtils.loadAnimation(activity, R.anim.simple_grow_rev);
                newFeedsBubble.startAnimation(growRevAnimation);
                newFeedsBubble.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onError(final int errorcode, String offset) {
        if(isAdded()) {
            Controller.handleError(activity, errorcode, offset);
            activity.runOnUiThread(new FeedErrorRunnable(this, errorcode));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 with a questionId extra passes that id to the adapter's onPostAdded with
        // a null post, isWeekly true and an empty pager item.
        if (requestCode == 4) {
            if (data != null && data.hasExtra("questionId")) {
                feedAdapter.onPostAdded(null, data.getStringExtra("questionId"), true, "");
            }
        } else if (items != null && items.size() > 0) {
            // Any other result is stored on the first item's local card if its id is
            // twitter_connect, and row 0 is rebound so the card can read it.
            LocalCardModel localCardModel = items.get(0).getLocalCardModel();
            if (localCardModel != null && localCardModel.getId().equals("twitter_connect")) {
                localCardModel.onActivityResultCalled = true;
                localCardModel.requestCode = requestCode;
                localCardModel.resultCode = resultCode;
                localCardModel.data = data;
                feedAdapter.notifyItemChanged(0);
            }
        }
    }

    public void scrollToPosition(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    public void answerQuestion(DiscoverableObjectsContainer discoverableObjectsContainer, String questionId, boolean isWeekly, String viewPagerItem) {
        if (discoverableObjectsContainer == null)
            feedAdapter.onPostAdded(null, questionId, isWeekly, viewPagerItem);
        else
            feedAdapter.onPostAdded(discoverableObjectsContainer.getPost(), questionId, isWeekly, viewPagerItem);
    }

    /** Rebinds the verification card, so its caption reads the user saved since; with nothing left to verify it goes. */
    public void refreshVerificationCard() {
        UniversalUser user = AppPreferences.getCurrentUser();
        // Returns early when the card is not in the list, as on feeds other than home.
        if (!items.contains(verificationCard))
            return;
        if (user.isUsername_confirmed() && user.isPhone_confirmed())
            feedAdapter.removeItemDelayed(verificationCard.getId(), 0);
        else
            feedAdapter.notifyItemChanged(items.indexOf(verificationCard));
    }

    public void removePostById(String postId) {
        feedAdapter.removeItemDelayed(postId, 0L);
    }

    /**
     * Follows or unfollows this fragment's groupId; the outcome goes to the given listener, not to
     * this fragment.
     */
    public void updateSubscription(OnResultListener onResultListener, boolean subscribe) {
        if (subscribe) {
            Controller.followGroup(activity, groupId, onResultListener);
        } else Controller.unfollowGroup(activity, groupId, onResultListener);
    }

    /**
     * Called where a page load ends: a pull made during it is taken now.
     */
    void takePendingRefresh() {
        // Callers clear isLoading first, or onRefresh would only set refreshPending again; the
        // flag is cleared before the call so a single pull is taken once.
        if (refreshPending) {
            refreshPending = false;
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Swipe stays disabled during the refresh; FeedUpdateRunnable re-enables it,
        // FeedErrorRunnable does when items exist, and the offline branch below does at once.
        refreshLayout.setEnabled(false);
        // A pull during a page load is taken when that load ends, so the page does not replace
        // the list.
        if (isLoading) {
            refreshPending = true;
            return;
        }
        // Without a network the spinner stops and pulling is allowed again; no request is made.
        if (!Controller.isNetworkAvailable(getActivity())) {
            refreshLayout.setRefreshing(false);
            refreshLayout.setEnabled(true);
            return;
        }
        // isRefreshing makes loadFeed request offset 0 and makes onResponse clear the list.
        isRefreshing = true;
        refreshLayout.setRefreshing(true);
        eventProperties.screen_type = screenType;
        eventProperties.screen_name = screenKey;
        activity.trackEvent("Pull to refresh", eventProperties);
        loadFeed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        if (intent.getAction().equals("follow-category")) {
            String groupId = intent.getStringExtra("group_id");
            if (groupId != null)
                feedAdapter.setChannelFollowing(groupId, intent.getBooleanExtra("is_following", false));
        } else if (intent.getAction().equals("rev-log")) {
            // A rev-log broadcast whose mParentScreen equals this screen's key is skipped;
            // like-video below does the same.
            if (screenKey.equals(intent.getExtras().getString("mParentScreen")))
                return;
            if (intent.getExtras().getBoolean("is_repost_deleted")) {
                feedAdapter.unmarkPostReposted(intent.getExtras().getString("post_id"));
            } else {
                feedAdapter.markPostReposted(intent.getExtras().getString("post_id"));
            }
        } else if (intent.getAction().equals("intro_video_requested")) {
            if (feedAdapter != null) {
                feedAdapter.markProfileVideoRequested(intent.getExtras().getString("userId"));
            }
        } else if (intent.getAction().equals("follow-user")) {
            if (feedAdapter != null) {
                feedAdapter.setUserFollowing(intent.getExtras().getString("userId"),intent.getExtras().getBoolean("is_following"));
            }
        } else if (intent.getAction().equals("like-video")) {
            if (screenKey.equals(intent.getExtras().getString("mParentScreen"))) {
                return;
            }
            if (feedAdapter != null) {
                feedAdapter.setPostLiked(intent.getExtras().getString("post_id"), intent.getExtras().getBoolean("is_like"));
            }
        } else if (intent.getAction().equals("question_answered")) {
            if (feedAdapter != null) {
                feedAdapter.markQuestionAnswered(intent.getExtras().getString("questionId"));
            }
        } else if (intent.getAction().equals("contest_answered")) {
            if (feedAdapter != null) {
                feedAdapter.removeAnsweredQuestion(intent.getExtras().getString("questionId"), intent.getExtras().getString("contest_id"), intent
                        .getExtras().getInt("answer_count"));
            }
        } else if(intent.getAction().equals("share")) {
            if(feedAdapter != null) {
                feedAdapter.incrementShareCount(intent.getExtras().getString("post_id"), intent.getExtras().getString("app_name"));
            }
        }
    }

    public void setSearchFabVisible(boolean visible) {
        // Only the DISCOVER feed has growAnimation loaded and the button shown, so other feeds
        // ignore this call. Hiding uses INVISIBLE rather than GONE.
        if (feedType.equals("DISCOVER")) {
            if (visible) {
                searchFab.setVisibility(View.VISIBLE);
                searchFab.startAnimation(growAnimation);
            } else {
                searchFab.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void selectHomeTab() {
        // Switches to page 0 only for the home feed hosted in HomeActivity.
        if (activity instanceof HomeActivity && feedType.equals("home")) {
            ((HomeActivity) activity).selectPage(0);
        }
    }

    private void initCards() {
        // Must run after onboardingCardType is read. The verification card takes its id from its
        // own hashCode, tying the id to this instance.
        verificationCard = new DiscoverableObjectsContainer();
        verificationCard.setType("action_card");
        verificationCard.setId(verificationCard.hashCode() + "");

        ActionCard actionCard = new ActionCard();
        actionCard.setType("verification");
        verificationCard.setAction_card(actionCard);

        // The welcome card has the fixed id welcome_card, which FeedScrollListener checks before
        // removing it, and it is built with setRemove_card_on_action(true).
        actionCard = new ActionCard();
        actionCard.setType("graphics");
        actionCard.setRemove_card_on_action(true);
        if(onboardingCardType != null&& "show_skip_card".equals(onboardingCardType) ){
            actionCard.setBackground_image("2130837963");
        }
        welcomeCard = new DiscoverableObjectsContainer();
        welcomeCard.setType("action_card");
        welcomeCard.setId("welcome_card");
        welcomeCard.setAction_card(actionCard);
    }

}
