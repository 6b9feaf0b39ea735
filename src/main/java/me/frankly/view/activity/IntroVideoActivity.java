/*
 * Shows a full-screen player for a user's profile videos, passed in as a "user_obj" JSON extra.
 * onCreate binds views, finds or adds a BaseVideoPlayerFragment and parses the user, finishing if
 * that fails. It then fills tracking properties and gives the fragment a TextureView, this
 * activity as listener and the user's profile videos. Player events switch the spinner, cover and
 * play button; taps on the video, cover or play icon toggle playback. Back or the outer area fade
 * the screen out and call the transition object; the user name opens the full profile and the
 * follow icon follows or unfollows.
 */
package me.frankly.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.config.FranklyApi;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.tracking.EventProperties;
import me.frankly.player.PlayerEvent;
import me.frankly.player.PlayerEventListener;
import me.frankly.util.AppPreferences;
import me.frankly.util.JsonUtils;
import me.frankly.view.fragment.BaseVideoPlayerFragment;

public class IntroVideoActivity extends BaseActivity implements View.OnClickListener, PlayerEventListener {
    private static final String TAG = IntroVideoActivity.class.getSimpleName();
    ImageView followImage;
    UniversalUser user;
    EventProperties trackingProperties;
    private ImageView coverImage, playImage;

    private ProgressBar progressBar;
    private boolean isOwnProfile;
    private com.a.a.d_2 transition;

    private BaseVideoPlayerFragment videoFragment;
    private View overlay, parentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setContentView(R.layout.fragment_intro_video);
        overlay = findViewById(R.id.bg_overlay);
        parentLayout = findViewById(R.id.rlParent);
        // The 300 here matches the 300 ms fades used on the overlay and parent layout.
        transition = com.a.a.a_2.a(intent).a(parentLayout).a(300).a(savedInstanceState);

        TextureView textureView = (TextureView) findViewById(R.id.texture_intro_video);
        TextView userName = (TextView) findViewById(R.id.txt_userneme);
        progressBar = (ProgressBar) findViewById(R.id.prg_intro_video);
        coverImage = (ImageView) findViewById(R.id.image_cover);
        playImage = (ImageView) findViewById(R.id.image_play);
        RelativeLayout rootFinish = (RelativeLayout) findViewById(R.id.root_finish);
        followImage = (ImageView) findViewById(R.id.image_follow);

        // The spinner and cover stay up until the player reports PLAYING.
        progressBar.setVisibility(View.VISIBLE);
        coverImage.setVisibility(View.VISIBLE);

        rootFinish.setOnClickListener(this);
        playImage.setOnClickListener(this);
        userName.setOnClickListener(this);
        followImage.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        textureView.setOnClickListener(this);
        // Must run before videoFragment.setEventProperties below, because it is what assigns
        // videoFragment.
        showUpcomingFeature();

        // If the extra does not parse, the activity finishes and returns before any field reads
        // the user.
        user = JsonUtils.fromJson(intent.getExtras().getString("user_obj"), UniversalUser.class);
        if (user == null) {
            finish();
            return;
        }

        trackingProperties = new EventProperties();
        trackingProperties.entity_id = user.getId();
        trackingProperties.entity_username = user.getUsername();
        trackingProperties.screen_name = intent.getExtras().getString("key");
        trackingProperties.screen_type = intent.getExtras().getString("screen_type");
        trackingProperties.entity_discription = user.getWeb_link();
        videoFragment.setEventProperties(trackingProperties);

        // On the viewer's own profile the follow icon is hidden, and isOwnProfile stops the name
        // tap from opening the profile. Otherwise the icon shows the following state when already
        // followed.
        if (AppPreferences.getCurrentUser().getId().equals(user.getId())) {
            followImage.setVisibility(View.GONE);
            isOwnProfile = true;
        } else if (user.is_following())
            followImage.setImageResource(R.drawable.btn_following);
        ImageLoader.getInstance().displayImage(user.getCover_picture(), coverImage);

        // The user is parsed again from the same extra before the name is shown and the videos are
        // passed on.
        user = JsonUtils.fromJson(intent.getExtras().getString("user_obj"), UniversalUser.class);
        userName.setText(user.getUsername() + "");

        // The fragment draws into this activity's TextureView and reports state changes through
        // onPlayerEvent.
        videoFragment.setTextureView(textureView);
        videoFragment.setPlayerListener(this);
        videoFragment.setMediaParams(user.getProfile_videos());
        // Fades the background overlay in over 300 ms; fadeOutAndClose reverses it.
        overlay.animate().alpha(1).setDuration(300).start();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    public void showUpcomingFeature() {
        // Reuses the fragment found by tag after recreation, so a second player is not added. It
        // is added without a container view.
        videoFragment = (BaseVideoPlayerFragment) getSupportFragmentManager().findFragmentByTag("INTRO_FRAGMENT_TAG");
        if (videoFragment == null) {
            videoFragment = new BaseVideoPlayerFragment();
            android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(videoFragment, "INTRO_FRAGMENT_TAG");
            // Allows the commit even if the activity state has already been saved.
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Toggles playback every time fragments resume, not only on first show.
        if (videoFragment != null) videoFragment.togglePlayPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.texture_intro_video:
            case R.id.image_play:
            case R.id.image_cover:
                videoFragment.togglePlayPause();
                break;

            case R.id.root_finish:
                fadeOutAndClose();
                break;

            case R.id.txt_userneme:
                // Only for another user's profile: opens that profile and closes this screen.
                if (!isOwnProfile) {
                    openProfile(user, user.getId(), user.getUsername());
                    finish();
                }
                break;

            case R.id.image_follow:
                // Does nothing unless the connectivity check passes; is_following then chooses
                // unfollow or follow.
                if (FranklyApi.checkNetworkConnected(this))
                    if (user.is_following())
                        unfollowUser();
                    else
                        followUser();
                break;
        }
    }

    private void fadeOutAndClose() {
        // Fades the overlay and content together over 300 ms, then calls the transition built in
        // onCreate.
        overlay.animate().alpha(0).setDuration(300).start();
        parentLayout.animate().alpha(0).setDuration(300).start();
        transition.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same fade as a tap on the outer area instead of finishing at once.
        fadeOutAndClose();
    }

    private void followUser() {
        FranklyApi.followUser(this, user.getId(), new IntroFollowCallback(this));
    }

    private void unfollowUser() {
        FranklyApi.unfollowUser(this, user.getId(), new IntroUnfollowCallback(this));
    }

    @Override
    public void onPlayerEvent(PlayerEvent event, Object state) {
        // Ignores player events that arrive after the activity has begun finishing.
        if (isFinishing()) return;
        switch (event) {
            case PLAYING:
                progressBar.setVisibility(View.GONE);
                coverImage.setVisibility(View.GONE);
                playImage.setVisibility(View.INVISIBLE);
                break;
            // Buffering shows the spinner and leaves the cover as it is.
            case BUFFERING_START:
                progressBar.setVisibility(View.VISIBLE);
                playImage.setVisibility(View.INVISIBLE);
                break;
            case COMPLETED:
            // A completed or paused video hides the spinner and shows the play icon so a tap can
            // restart it.
            case PAUSED:
                progressBar.setVisibility(View.GONE);
                playImage.setVisibility(View.VISIBLE);
                break;
        }
    }

    final void logProfileView() {
        // Invalidates two fixed cache ids and the caches for this user's id and username.
        FranklyApi.invalidateCacheById(144);
        FranklyApi.invalidateCacheById(118);
        FranklyApi.invalidateUserCaches(user.getId(), user.getUsername());
    }
}
