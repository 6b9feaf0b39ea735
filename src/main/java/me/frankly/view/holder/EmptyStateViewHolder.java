/*
 * Footer row for a feed that shows a loading animation while more items may arrive, or an empty or
 * error state once they stop. bindArguments reads the feed's state from a Bundle. It then passes a
 * state number and a click listener, chosen by feed type and error code, to
 * Utilities.setupEmptyState. The listener objects are built once per holder and receive the
 * holder, so they can read its package-private fields, as EmptyStateClickListener does with the
 * fragment.
 */
package me.frankly.view.holder;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import me.frankly.R;
import me.frankly.util.AppPreferences;
import me.frankly.util.Utilities;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.fragment.ProfileFragment;

public class EmptyStateViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = EmptyStateViewHolder.class.getSimpleName();
    /**
     * Taken from the loader image after loader_general is set, so that drawable must be an
     * AnimationDrawable or the constructor throws ClassCastException.
     */
    private AnimationDrawable loaderAnimation;

    /**
     * These package-private fields are readable by the listener classes in this package.
     */
    BaseActivity activity;
    BaseFragment fragment;
    int errorCode;
    String userId;
    String feedType;
    private String parentScreen;
    private int itemCount;

    private View view;
    private ImageView loaderImage;
    private View emptyScreenRoot;

    /**
     * Handed to setupEmptyState for the home feed, and for error 11 outside DISCOVER.
     */
    View.OnClickListener onHomeListener = new EmptyStateClickListener(this);

    /**
     * Used for error codes 3, 4 and 22.
     */
    View.OnClickListener onErrorListener = new HeaderActionClickListener(this);

    private View.OnClickListener onProfileListener = new QuestionClickListener(this);

    /**
     * Used for another user's empty profile and for empty search results.
     */
    private View.OnClickListener onEmptyListener = new ItemClickListener(this);

    /**
     * Sets both the fragment and the activity; the fragment's activity must be a BaseActivity for
     * the cast to succeed.
     */
    public EmptyStateViewHolder(View view, String parentScreen, BaseFragment fragment) {
        super(view);
        this.fragment = fragment;
        activity = (BaseActivity)fragment.getActivity();

        this.view = view;

        emptyScreenRoot = view.findViewById(R.id.root_empty_screen);
        loaderImage = (ImageView) view.findViewById(R.id.iv_loader);
        loaderImage.setImageResource(R.drawable.loader_general);
        loaderAnimation = (AnimationDrawable) loaderImage.getDrawable();
    }

    /**
     * Leaves fragment null, so the home listener's FeedFragment check fails and its click does
     * nothing.
     */
    public EmptyStateViewHolder(View view, String parentScreen, BaseActivity activity) {
        super(view);
        this.activity = activity;

        this.view = view;

        emptyScreenRoot = view.findViewById(R.id.root_empty_screen);
        loaderImage = (ImageView) view.findViewById(R.id.iv_loader);
        loaderImage.setImageResource(R.drawable.loader_general);
        loaderAnimation = (AnimationDrawable) loaderImage.getDrawable();
    }

    /**
     * Missing keys read as false, 0 or null. A bundle without errorCode takes the no-error path,
     * and one without isMoreDataAvailable shows an empty state rather than the loader.
     */
    public void bindArguments(Bundle bundle) {
        boolean isMoreDataAvailable = bundle.getBoolean("isMoreDataAvailable");
        errorCode = bundle.getInt("errorCode");
        parentScreen = bundle.getString("mParentScreen");
        feedType = bundle.getString("feed_type");
        itemCount = bundle.getInt("item_count");
        userId = bundle.getString("userId");

        Utilities.hideIfVisible(emptyScreenRoot, view);
        // While more data may load, only the loader runs and no empty state is set up.
        if (isMoreDataAvailable) {
            loaderImage.setVisibility(View.VISIBLE);
            loaderAnimation.start();
        } else {
            loaderAnimation.stop();
            loaderImage.setVisibility(View.GONE);
            emptyScreenRoot = view.findViewById(R.id.root_empty_screen);
            // With no error, the state follows the feed type: home uses 24; DISCOVER, category and
            // hashtag use 25; another user's profile uses 8; search uses 10. Any other type sets
            // up nothing.
            if (errorCode == 0) {
                if(feedType.equals("home")) {
                    Utilities.setupEmptyState(emptyScreenRoot, onHomeListener, 24, itemCount);
                } else if(feedType.equals("DISCOVER") || feedType.equals("category") || feedType.equals("hashtag")) {
                   Utilities.setupEmptyState(emptyScreenRoot, null, 25, itemCount);
                } else if(feedType.equals("PROFILE")) {
                    // only for another user's profile
                    if(userId == null || !AppPreferences.getCurrentUser().getId().equals(userId)) {
                        // The name comes from the first container the ProfileFragment holds and is
                        // stored as a tag on the root, under the user_full_name key, before the
                        // state is set up.
                        String name = ((ProfileFragment) fragment).containers.get(0).getUser().getFull_name();
                        emptyScreenRoot.setTag(R.string.user_full_name, name);
                        Utilities.setupEmptyState(emptyScreenRoot, onEmptyListener, 8, itemCount);
                    }
                } else if("search".equals(feedType)) {
                    Utilities.setupEmptyState(emptyScreenRoot, onEmptyListener, 10, itemCount);
                }
            } else {
                // Errors 3, 4 and 22 pass the error code itself as the state number. Error 11
                // reuses the no-error state of the discover feed or the home feed. Other codes set
                // up no state.
                switch (errorCode) {
                    case 3:
                        Utilities.setupEmptyState(emptyScreenRoot, onErrorListener, 3, itemCount);
                        break;
                    case 4:
                        Utilities.setupEmptyState(emptyScreenRoot, onErrorListener, 4, itemCount);
                        break;
                    case 11:
                        if("DISCOVER".equals(feedType)) {
                            Utilities.setupEmptyState(emptyScreenRoot, null, 25, itemCount);
                        } else {
                            Utilities.setupEmptyState(emptyScreenRoot, onHomeListener, 24, itemCount);
                        }
                        break;
                    case 22:
                        Utilities.setupEmptyState(emptyScreenRoot, onErrorListener, 22, itemCount);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
    }

}
