/*
 * Full-screen onboarding video page built on VideoPostFragment, with a primary button that leads
 * to login. It plays a local video when the post has one, otherwise it loads the post's answer
 * media, and it honours a one-shot autoplay preference. It lifts the button and bottom bar by the
 * status bar height and drops the button back while touch flag bit 4 is set, lifting it again when
 * playback pauses or completes.
 */
package me.frankly.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import me.frankly.R;
import me.frankly.model.newmodel.PostObject;
import me.frankly.player.PlayerEvent;
import me.frankly.util.AppPreferences;
import me.frankly.view.activity.LoginActivity;

public class OnboardingVideoFragment extends VideoPostFragment {

    private TextView primaryButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view returned by super is discarded, and this layout is what the fragment returns.
        View rootView = inflater.inflate(R.layout.onboarding_video_fragment, container, false);
        primaryButton = (TextView) rootView.findViewById(R.id.tv_primary_button);
        primaryButton.setOnClickListener(this);
        fullscreen = true;
        setupViews(rootView);
        // Shifts the button and bottom bar up by the status bar height; setLoaderVisible later
        // removes and restores that offset on the button only.
        if (statusBarHeight > 0) {
            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) primaryButton.getLayoutParams();
            buttonParams.bottomMargin += statusBarHeight;
            primaryButton.setLayoutParams(buttonParams);

            LinearLayout rootButton = (LinearLayout) rootView.findViewById(R.id.root_bottom_layout);
            RelativeLayout.LayoutParams bottomBarParams = (RelativeLayout.LayoutParams) rootButton.getLayoutParams();
            bottomBarParams.bottomMargin += statusBarHeight;
            rootButton.setLayoutParams(bottomBarParams);
        }
        if (post.getLocalVideoUrl() != null) {
            playLocal(post.getLocalVideoUrl(), true);
            thumbnailView.setImageResource(R.drawable.onboarding_thumb);
            trackScreen("onboarding video");
        } else if (post.getAnswer() != null) {
            onPostLoaded(post);
        }
        // The autoplay preference is cleared after it is acted on, so it works as a one-shot
        // request.
        if (AppPreferences.shouldAutoPlay()) {
            checkMediaAndPlay(true);
            AppPreferences.setShouldAutoPlay(false);
        }
        return rootView;
    }

    @Override
    public void onPlayerEvent(PlayerEvent event, Object value) {
        super.onPlayerEvent(event, value);
        switch (event) {
            case COMPLETED:
            case PAUSED:
                setLoaderVisible(false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_primary_button:
                // Finishing the host after starting login removes the onboarding screen from the
                // back stack.
                Intent intent = new Intent(host, LoginActivity.class);
                startActivity(intent);
                host.overridePendingTransition(R.anim.pull_from_right, R.anim.hold);
                host.finish();
                break;
        }
    }

    @Override
    public void onPostLoaded(PostObject postObject) {
        post = postObject;
        if (post.getAnswer() != null) {
            // The thumbnail comes from the "thumb" entry of the answer's media URLs; without that
            // entry the thumbnail view is hidden.
            String thumbUrl = post.getAnswer().getMedia_urls().get("thumb");
            if (thumbUrl != null) {
                ImageLoader.getInstance().displayImage(thumbUrl, thumbnailView);
            } else {
                thumbnailView.setVisibility(View.GONE);
            }
            setMediaParams(post.getAnswer().getMedia_urls());
            trackScreen("onboarding video");
            if (AppPreferences.shouldAutoPlay()) {
                checkMediaAndPlay(true);
                AppPreferences.setShouldAutoPlay(false);
            } else {
                playPauseView.setVisibility(View.VISIBLE);
            }
            autoPlay = true;
        } else {
            // With no answer there is nothing to play, so the play control is hidden and autoplay
            // is disabled.
            playPauseView.setVisibility(View.GONE);
            autoPlay = false;
        }
    }

    /**
     * Lowers the button by the status bar height when visible and raises it back when not, guarded
     * so repeated calls do not stack. With a height of 24 and a base margin of 16, the raised
     * margin of 40 becomes 16, and a second call with true leaves it at 16 because 16 is not above
     * 24.
     */
    private void setLoaderVisible(boolean visible) {
        if (statusBarHeight > 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) primaryButton.getLayoutParams();
            if (visible) {
                if (params.bottomMargin > statusBarHeight) {
                    params.bottomMargin -= statusBarHeight;
                }
            } else {
                if (params.bottomMargin < statusBarHeight) {
                    params.bottomMargin += statusBarHeight;
                }
            }
            primaryButton.setLayoutParams(params);
        }
    }

    @Override
    public void handleTouchFlags(int flags) {
        super.handleTouchFlags(flags);
        // Touch flag bit 4 decides whether the button is lowered.
        setLoaderVisible((flags & 4) != 0);
    }
}
