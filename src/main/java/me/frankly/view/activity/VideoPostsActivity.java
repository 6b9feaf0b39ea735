/*
 * Full-screen pager of video posts that opens on a list passed by the caller or on a single post,
 * then pages in more from the server. onCreate parses the intent into items, post and postId and
 * shows a cover thumbnail. It then sets up the pager through the base activity and registers for
 * follow broadcasts and finished downloads. loadMore picks its source from the opening post, and
 * removeDuplicateContainers clears the opening post and empty entries from a fetched page. Follow
 * broadcasts update every post by that author, and a vertical fling closes the screen.
 */
package me.frankly.view.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.adapter.ListUpdateMode;
import me.frankly.adapter.PagerType;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.newmodel.StreamHolder;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.servicereceiver.DownloadCompleteReceiver;
import me.frankly.util.AppPreferences;
import me.frankly.util.UrlUtils;
import me.frankly.util.AppHelper;
import me.frankly.util.JsonUtils;
import me.frankly.view.fragment.VideoPostFragment;

public class VideoPostsActivity extends AutoplayBaseActivity implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener {

    /**
     * Receives every touch from onTouch, so onFling can see vertical swipes.
     */
    private GestureDetector gestureDetector;
    /**
     * Selects loadMore's profile branch and is also passed to the pager adapter.
     */
    private String parentScreen;
    /**
     * Registered at the end of onCreate for finished downloads and unregistered in onDestroy.
     */
    private DownloadCompleteReceiver downloadReceiver;

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.activity_video_posts);
        Intent intent = getIntent();
        parentScreen = intent.getStringExtra("mParentScreen");
        int startIndex = 0;
        // screen_mode 4 means the caller passed a whole post list; any other value, or none, means
        // a single post_obj.
        int childInitPosition = intent.getIntExtra("screen_mode", 0);
        if (childInitPosition == 4) {
            // The parsed stream becomes the item list, and next_index becomes the offset for the
            // next loadMore.
            StreamHolder resp = JsonUtils.fromJson(intent.getStringExtra("post_list"), StreamHolder.TYPE_DISCOVERABLE_OBJECT_CONTAINER);
            items = resp.stream;
            loadedCount = resp.next_index;
            String post_id = intent.getStringExtra("post_id");
            postId = post_id;
            // Entries with no post are removed in place, and i steps back so the shifted entry is
            // read next. In [A, empty, C], removing index 1 moves C there, and i returns to 1 to
            // read it.
            for (int i = 0; i < items.size(); i++) {
                DiscoverableObjectsContainer obj = items.get(i);
                if(obj.getPost() == null){
                    items.remove(i);
                    i--;
                }else
                if (post == null && obj.getPost().getId().equals(post_id)) {
                    startIndex = i;
                    post = obj.getPost();
                }
            }
        } else {
            // A single post becomes a one-entry list wrapped as type "post".
            post = JsonUtils.fromJson(intent.getStringExtra("post_obj"), PostObject.class);
            postId = post.getId();
            items = new ArrayList<>();
            DiscoverableObjectsContainer obj = new DiscoverableObjectsContainer();
            obj.setType("post");
            obj.setPost(post);
            items.add(obj);
        }
        // The cover uses the "thumb" URL, with "thumb_16x9" as fallback when that is null or
        // empty.
        String thumbLink = UrlUtils.getUrlForKey(post.getAnswer().getMedia_urls(), "thumb");
        if (thumbLink == null || thumbLink.length() == 0) {
            thumbLink = UrlUtils.getUrlForKey(post.getAnswer().getMedia_urls(), "thumb_16x9");
        }
        // A whitespace-only URL also counts as missing. With no usable thumbnail, the rest of
        // setup is skipped.
        if (thumbLink == null || thumbLink.trim().length() == 0)
            return;
        ImageLoader.getInstance().displayImage(thumbLink, (ImageView) findViewById(R.id.iv_temp_cover));
        AppPreferences.setShouldAutoPlay(true);
        // pagerAdapter and pageIndicator are used only after initViews has run.
        initViews(this);
        pagerAdapter.setParentScreen(parentScreen);
        pagerAdapter.setScreenMode(childInitPosition);
        pagerAdapter.setPagerType(PagerType.POSTS);
        replayView = (TextView) findViewById(R.id.tv_replay);
        replayView.setOnClickListener(this);
        // A passed list opens on the matched post. A single post starts fetching more posts at
        // once.
        if (childInitPosition == 4) {
            pageIndicator.setCurrentItem(startIndex);
        } else {
            loadMore();
        }
        // "follow-user" broadcasts are handled in onBroadcastReceived.
        registerBroadcastActions(new String[]{"follow-user"});
        gestureDetector = new GestureDetector(this, this);
        downloadReceiver = new DownloadCompleteReceiver(this, findViewById(R.id.rl_video_post));
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, new IntentFilter(intentFilter));
    }

    /**
     * The post the screen opened on. loadMore chooses its source from it, and
     * removeDuplicateContainers compares ids against it.
     */
    private String postId;
    private PostObject post;

    /**
     * Sources are tried in this order: the post's suggested URL, the author's posts when opened
     * from a profile, answers to an open question, then similar-post suggestions. Each fetch
     * starts at offset loadedCount.
     */
    @Override
    protected void loadMore() {
        loadingMore = true;
        PostsLoadCallback callback = new PostsLoadCallback(this);
        if (post.getSuggested_post_url() != null) {
            FranklyApi.fetchRelatedVideos(this, post.getSuggested_post_url(), loadedCount, callback);
        } else if ("profile".equals(parentScreen)) {
            FranklyApi.fetchMultitype(this, post.getAnswer_author().getId(), loadedCount, callback);
        } else if (post.getQuestion() != null && post.getQuestion().getOpen_question()) {
            FranklyApi.fetchAnswers(this, post.getQuestion().getId(), loadedCount, callback);
        } else {
            FranklyApi.fetchSuggestions(this, postId, "similar_post", loadedCount, callback);
        }
    }

    /**
     * Removes entries without a post, and any copy of the opening post, from a fetched page. i
     * steps back after each removal so no entry is skipped.
     */
    void removeDuplicateContainers(ArrayList<DiscoverableObjectsContainer> containers) {
        for (int i = 0; i < containers.size(); i++) {
            DiscoverableObjectsContainer container = containers.get(i);
            PostObject p = container.getPost();
            if (p == null || p.getId().equals(post.getId())) {
                containers.remove(i);
                i--;
            }
        }
    }

    /**
     * The delete broadcast goes out first, while the item can still be read for its id. Deleting
     * the last remaining item closes the screen instead, so the list never becomes empty.
     */
    public void deletePostAt(int index) {
        Intent intent = new Intent("delete_post");
        intent.putExtra("post_id", items.get(index).getId());
        android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        if (items.size() == 1) {
            finish();
        } else {
            items.remove(index);
            // The adapter is put in delete mode before notifyDataSetChanged, then the indicator is
            // reset for the shorter list.
            pagerAdapter.setMode(ListUpdateMode.DELETE);
            pagerAdapter.notifyDataSetChanged();
            pageIndicator.reset();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles play and pause on the current card, and the key is still passed on
        // to the base activity.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            VideoPostFragment playerFrag = pagerAdapter.getCardAt(answerPager.getCurrentItem());
            if (playerFrag != null)
                playerFrag.togglePlayPause();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every post by that author gets the new state, since the list can hold several; entries
     * without a post are skipped.
     */
    private void setFollowingState(String user_id, boolean isFollowing) {
        for (DiscoverableObjectsContainer container : items) {
            if (container.getPost() != null && container.getPost().getAnswer_author().getId().equals(user_id)) {
                container.getPost().getAnswer_author().setIs_following(isFollowing);
            }
        }
        // Redraws the pages so the cards reflect the new following state.
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        if (intent.getAction().equals("follow-user")) {
            setFollowingState(intent.getExtras().getString("userId"), intent.getExtras().getBoolean("is_following"));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result is ignored; the return value comes from the activity's own
        // onTouchEvent.
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    /**
     * Only onFling acts on gestures; the other callbacks do nothing and report the event as
     * unhandled.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling closes the screen only when horizontal drift is under 40dp and vertical travel
        // is over 100dp. For example, 30dp sideways and 150dp down exits with exit_down. Any fling
        // inside the 40dp band counts as handled, even one too short to close. A fling whose
        // down went to a child (e1 null) is left to the pager.
        if (e1 == null) {
            return false;
        }
        boolean dispatched = false;
        if (Math.abs(e1.getRawX() - e2.getRawX()) < AppHelper.dpToPixels(this, 40)) {
            if (e2.getRawY() - e1.getRawY() > AppHelper.dpToPixels(this, 100)) {
                //swipe from top to bottom
                if (currentPosition == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // On the first page with API 21 or later, finishAfterTransition plays the
                    // activity's return transition. Otherwise finish runs with an explicit
                    // slide-out animation.
                    finishAfterTransition();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.exit_down);
                }
            } else if (e1.getRawY() - e2.getRawY() > AppHelper.dpToPixels(this, 100)) {
                // swipe from bottom to top
                if (currentPosition == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    finishAfterTransition();
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.exit_up);
                }
            }
            dispatched = true;
        }
        return dispatched;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the receiver is only registered once a thumbnail was found
        if (downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
    }
}
