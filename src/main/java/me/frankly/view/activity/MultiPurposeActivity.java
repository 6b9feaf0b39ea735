/*
 * Hosts one of several screens picked by the "screen_mode" extra, adding the matching fragment to
 * the root container and setting the action bar to match. The same mode chooses the options menu:
 * the save menu for edit profile, the profile menu only after showProfileMenu asks for it, and the
 * follow menu for a feed with a group id. A follow tap flips isFollowing, refreshes the icon
 * through showUpcomingFeature and passes the new state to the feed fragment. Post updates go to
 * the feed, profile and trending fragments and are also sent as local broadcasts, and a local
 * receiver for "delete_post" lives from onCreate to onDestroy.
 */
package me.frankly.view.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.util.List;

import me.frankly.R;
import me.frankly.callback.RequestCallback;
import me.frankly.config.FranklyApi;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.view.fragment.ContestQuestionsFragment;
import me.frankly.view.fragment.EditProfileFragment;
import me.frankly.view.fragment.FeedFragment;
import me.frankly.view.fragment.ProfileFragment;
import me.frankly.view.fragment.GlobalSearchFragment;
import me.frankly.view.fragment.TrendingAnswersFragment;
import me.frankly.view.fragment.UserListFragment;
import me.frankly.view.fragment.WebViewFragment;

/**
 * An activity for different screen types. For eg, Feed , Profile..
 */

public class MultiPurposeActivity extends BaseActivity implements View.OnClickListener {

	private String key;
	private android.support.v4.app.FragmentManager fragmentManager;
	/**
	 * Registered for the local "delete_post" action in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver deleteReceiver = new PostIdReceiver(this);
	/**
	 * Set only when the follow-category menu is inflated; while it is null, showUpcomingFeature
	 * does nothing.
	 */
	private Menu optionsMenu;
	private String screenType;
	/**
	 * Set by showProfileMenu; for screen mode 101 the profile menu is inflated only once this is
	 * true.
	 */
	private boolean needsMenuRefresh;
	private String groupId;
	/**
	 * Follow state of the group, read from the intent and flipped on each follow tap.
	 */
	boolean isFollowing;
	String headerText = "";
	/**
	 * Handed to FeedFragment.updateSubscription when the follow item is tapped.
	 */
	RequestCallback fragmentListener = new MultiPurposeCallback(this);

	@Override
	protected void onCreate(final Bundle args) {
		super.onCreate(args);
		setContentView(R.layout.activity_multipurpose);

		// Every intent read here assumes the activity was started with extras.
		key = getIntent().getExtras().getString("key");

		if (getIntent().getExtras().containsKey("screen_type")) {
			screenType = getIntent().getExtras().getString("screen_type");
		}

		if (getIntent().getExtras().containsKey("header_text")) {
			headerText = getIntent().getExtras().getString("header_text");
		}

		fragmentManager = getSupportFragmentManager();
		groupId = getIntent().getExtras().getString("group_id");
		isFollowing = getIntent().getExtras().getBoolean("is_following");

		// The menu is not inflated yet at this point, so no icon changes; onCreateOptionsMenu
		// calls this again after it stores the menu.
		if (groupId != null) {
			showUpcomingFeature();
		}

		// After recreation the fragment manager restores the earlier fragment, so a new one is
		// added only when the container is empty, which avoids two stacked fragments.
		if (fragmentManager.findFragmentById(R.id.root_fragment) == null) {
			showScreen(getIntent().getExtras());
		}

		// registering a receiver for deleted post event
		android.support.v4.content.LocalBroadcastManager.getInstance(this).
				registerReceiver(deleteReceiver, new IntentFilter("delete_post"));
	}

	/**
	 * Shows different fragments based on intent
	 */
	private void showScreen(Bundle extras) {

		// The header text sets the title first, and modes 101 to 103 then overwrite it, so mode
		// 101 with header "Music" ends up titled "Profile".
		if (extras.containsKey("header_text"))
			loadContestById(extras.getString("header_text"));

		Fragment fragmentToShow = null;
		// A missing "screen_mode" reads as 0, which matches no case and leads to the error toast
		// and finish below.
		switch (extras.getInt("screen_mode")) {
			case 100:
				fragmentToShow = new FeedFragment();
				// These same extras become the fragment's arguments, so values put here reach the
				// fragment; the screen type falls back to the key.
				extras.putString("key", key);
				if (screenType != null) {
					extras.putString("screen_type", screenType);
				} else {
					extras.putString("screen_type", key);
				}
				break;
			case 101:
				loadContestById("Profile");
				extras.putString("key", key);
				fragmentToShow = new ProfileFragment();
				break;
			case 102:
				loadContestById("Edit Profile");
				fragmentToShow = new EditProfileFragment();
				break;
			case 103:
				loadContestById("Trending Question");
				fragmentToShow = new TrendingAnswersFragment();
				break;
			case 104:
				fragmentToShow = new GlobalSearchFragment();
				hideActionBar();
				break;
			case 105:
				fragmentToShow = new WebViewFragment();
				break;
			case 3:
				fragmentToShow = new UserListFragment();
				break;
			case 106:
				fragmentToShow = new ContestQuestionsFragment();
				break;
			default:
				break;
		}
		if (fragmentToShow == null) {
			FranklyApi.showToast(this, getString(R.string.error_api_failure));
			finish();
		} else {
			fragmentToShow.setArguments(extras);
			android.support.v4.app.FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
			// Added without a back stack entry, so back leaves the activity instead of emptying
			// the container.
			fragTransaction.add(R.id.root_fragment, fragmentToShow);
			fragTransaction.commit();
		}
	}

	@Override
	public void onClick(final View v) {
		// This listener is set on the save item's action view in onCreateOptionsMenu; only the
		// text_save_profile id acts, saving through the edit profile fragment or else closing.
		switch (v.getId()) {

			case R.id.text_save_profile:
				Fragment currentFragment = fragmentManager.findFragmentById(R.id.root_fragment);
				if (currentFragment instanceof EditProfileFragment)
					((EditProfileFragment) currentFragment).saveOrExit();
				else
					finish();
				break;
		}

	}

	/**
	 * Sets the given title and turns on the up button; a support action bar must exist.
	 */
	public void loadContestById(String title) {
		final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(title);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean processed;
		Fragment currentFragment = fragmentManager.findFragmentById(R.id.root_fragment);
		switch (item.getItemId()) {

			case android.R.id.home:
				processed = true;
				if (currentFragment != null && currentFragment instanceof EditProfileFragment) {
					((EditProfileFragment) currentFragment).confirmExit();
				} else {
					finish();
				}
				break;

			case R.id.action_follow:
				processed = true;
				// The item counts as handled even when the current fragment is not a feed, and in
				// that case the follow state stays as it was.
				if (currentFragment != null && currentFragment instanceof FeedFragment) {
					// The flag is flipped and the icon redrawn before the request is made, so the
					// menu shows the new state at once.
					isFollowing = !isFollowing;
					showUpcomingFeature();
					if (isFollowing) {
						((FeedFragment) currentFragment).updateSubscription(fragmentListener, true);
					} else {
						((FeedFragment) currentFragment).updateSubscription(fragmentListener, false);
					}

				}
				break;

			case R.id.action_share:
				processed = true;
				if (currentFragment != null && currentFragment instanceof ProfileFragment) {
					((ProfileFragment) currentFragment).shareProfile();
				} else {
					// On any screen other than the profile, share acts as back.
					super.onBackPressed();

				}

				break;
			default:
				processed = super.onOptionsItemSelected(item);
				break;
		}
		return processed;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Each mode that gets a menu returns through super; returning false keeps the options
			// menu hidden.
			if (bundle.getInt("screen_mode") == 102) {
				getMenuInflater().inflate(R.menu.menu_multipuspose, menu);
				MenuItem item = menu.findItem(R.id.action_save);
				android.support.v4.view.MenuItemCompat.getActionView(item).setOnClickListener(this);
				return super.onCreateOptionsMenu(menu);
			} else if (bundle.getInt("screen_mode") == 101 && needsMenuRefresh) {
				getMenuInflater().inflate(R.menu.menu_profile, menu);
				return super.onCreateOptionsMenu(menu);
			} else if (bundle.getInt("screen_mode") == 100 && groupId != null) {
				getMenuInflater().inflate(R.menu.menu_follow_category, menu);
				optionsMenu = menu;
				showUpcomingFeature();
				return super.onCreateOptionsMenu(menu);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/***
	 * Broadcasts the deleted answer and passes the updated post to the feed,
	 * profile and trending fragments
	 * @param input  container of the updated post
	 * @param postId id of the question
	 * @param like   flag passed on to the fragments
	 * @param key    id of the answer
	 */
	public void updateFragments(DiscoverableObjectsContainer input, String postId, boolean like, String key) {
		List<Fragment> allFrag = fragmentManager.getFragments();
		// The "delete_answer" broadcast goes out before any fragment is updated, even when the
		// fragment list is empty.
		openPostByUser(postId, key);
		if (allFrag != null && allFrag.size() != 0) {
			for (Fragment fragment : allFrag) {
				// The checks are separate ifs, and instanceof is false for null entries in the
				// fragment list.
				if (fragment instanceof FeedFragment) {
					((FeedFragment) fragment).answerQuestion(input, postId, like, key);
				}
				if (fragment instanceof ProfileFragment) {
					((ProfileFragment) fragment).updatePost(input, postId, like, key);
				}
				if (fragment instanceof TrendingAnswersFragment) {
					((TrendingAnswersFragment) fragment).answerQuestion(input, postId, like, key);
				}
			}
		}
	}

	private void openPostByUser(String questionId, String answerId) {
		Intent dummy = new Intent("delete_answer");
		dummy.putExtra("quesId", questionId);
		dummy.putExtra("ansId", answerId);
		android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(dummy);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (deleteReceiver != null)
			android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteReceiver);
	}

	public void showProfileMenu(String title) {
		loadContestById(title);
		needsMenuRefresh = true;
		// Rebuilding the menu makes onCreateOptionsMenu inflate the profile menu now that the flag
		// is set.
		invalidateOptionsMenu();
	}

	/**
	 * Item 0 is the follow item of the follow-category menu, which is the only menu that sets
	 * optionsMenu.
	 */
	public void showUpcomingFeature() {
		if (optionsMenu != null) {
			if (isFollowing) {
				optionsMenu.getItem(0).setIcon(R.drawable.ic_category_following);
			} else {
				optionsMenu.getItem(0).setIcon(R.drawable.ic_category_follow);
			}
		}
	}

	/**
	 * The "is_following" extra takes the parameter, not the field of the same name, and the group
	 * id comes from the intent.
	 */
	void broadcastFollowChange(boolean isFollowing) {
		Intent followDoneBroadcast = new Intent("follow-category");
		followDoneBroadcast.putExtra("group_id", groupId);
		followDoneBroadcast.putExtra("is_following", isFollowing);
		android.support.v4.content.LocalBroadcastManager.getInstance(this).sendBroadcast(followDoneBroadcast);
	}

}
