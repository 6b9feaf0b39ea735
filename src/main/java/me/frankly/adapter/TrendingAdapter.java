/*
 * Binds trending feed entries to one of three cell kinds. The loader cell is type 0, an entry
 * whose type is "action_card" is type 2 with an ActionCardViewHolder, and every other entry is
 * type 1 with a VideoViewHolder. Video cells show a placeholder, then load a thumbnail whose
 * ImageLoadListener reveals the play icon. Action cards pick their texts and icon from the card's
 * type string. removeItem changes the list at once but tells the RecyclerView one second later
 * through RemoveItemRunnable, which reads trendingItems directly.
 */
package me.frankly.adapter;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.InputStream;
import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.newmodel.PostObject;
import me.frankly.model.newmodel.QuestionObject;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.model.response.ActionCard;
import me.frankly.model.response.DiscoverableObjectsContainer;
import me.frankly.util.AppHelper;
import me.frankly.util.AppPreferences;
import me.frankly.util.UrlUtils;
import me.frankly.util.ContactHelper;
import me.frankly.util.TransferState;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.holder.TrendingQuestionCardHolder;

/**
 * Feed of trending answers and action cards, with a loader cell at position trendingItems.size().
 */
public class TrendingAdapter extends LoadingListAdapter
{
	private static final String TAG = TrendingAdapter.class.getSimpleName();
	BaseActivity activity;
	String title;
	ArrayList<DiscoverableObjectsContainer> trendingItems;
	TrendingQuestionCardHolder callback;
	/**
	 * Decoded once in the constructor and shared by every video cell as the image shown before its
	 * thumbnail arrives.
	 */
	private Bitmap placeholderBitmap;
	private LayoutInflater inflater;
	/**
	 * Starred contacts loaded once, when the adapter is built.
	 */
	private ArrayList<TransferState> avatarItems;
	QuestionObject question;

	private int itemOffset = 0;


	public TrendingAdapter(BaseActivity activity, String title, ArrayList<DiscoverableObjectsContainer> items, TrendingQuestionCardHolder callback)
	{
		super(items);
		this.activity = activity;
		this.title = title;
		trendingItems = items;
		this.callback = callback;
		inflater = LayoutInflater.from(this.activity);
		placeholderBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.placeholder_trending);
		avatarItems = ContactHelper.getStarredContacts(activity);
	}

	@Override
	public int getItemViewType(int position)
	{
		// Checked first so that the index one past the end never reaches trendingItems.get.
		if (position == trendingItems.size())
		{
			return 0;
		}

		return ("action_card".equals(trendingItems.get(position).getType())) ? 2 : 1;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder viewHolder;
		if (viewType == 1)
		{
			View view = inflater.inflate(R.layout.adapter_trending_question_answer, parent, false);
			viewHolder = new VideoViewHolder(this, view);
		}
		else if (viewType == 2)
		{
			View view = inflater.inflate(R.layout.item_find_friend_answer, parent, false);
			viewHolder = new ActionCardViewHolder(this, view);
		}
		else
		{
			ImageView imageView = new ImageView(activity);
			viewHolder = new LoaderViewHolder(this, imageView);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// The loader check goes by position, but the other two cases go by holder class, so a
		// holder is bound according to the type onCreateViewHolder gave it.
		if (trendingItems.size() == position)
		{
			updateLoader();
		}
		else if (holder instanceof ActionCardViewHolder)
		{
			bindActionCard(((ActionCardViewHolder) holder), position);
		}
		else if (holder instanceof VideoViewHolder)
		{
			bindTrendingQuestion((VideoViewHolder) holder, position);
		}
	}


	public void setQuestion(QuestionObject question)
	{
		this.question = question;
	}

	private void bindTrendingQuestion(VideoViewHolder holder, int position)
	{
		DiscoverableObjectsContainer discoverableObjectsContainer = trendingItems.get(position);
		final PostObject post = discoverableObjectsContainer.getPost();
		holder.playIconView.setTag(discoverableObjectsContainer);
		holder.overlayView.setTag(discoverableObjectsContainer);
		UniversalUser user = AppPreferences.getCurrentUser();
		// Long clicks on the overlay and play icon are turned on only when the answer's author id
		// matches the current user's id, ignoring case. Both branches set the flag explicitly,
		// because a recycled holder keeps the value from its last item.
		if (post.getAnswer_author().getId().equalsIgnoreCase(user.getId()))
		{
			holder.overlayView.setLongClickable(true);
			holder.playIconView.setLongClickable(true);
		}
		else
		{
			holder.overlayView.setLongClickable(false);
			holder.playIconView.setLongClickable(false);
		}
		// Each bind first resets the thumbnail to the placeholder and hides the play icon, so a
		// recycled cell never shows the previous item's image. The icon reappears only through
		// ImageLoadListener.
		holder.thumbnailView.setImageBitmap(placeholderBitmap);
		holder.playIconView.setVisibility(View.INVISIBLE);
		// The "thumb_16x9" URL is preferred, and "thumb" is used when the first is blank.
		String url = UrlUtils.getUrlForKey(post.getAnswer().getMedia_urls(), "thumb_16x9");
		if (AppHelper.isBlank(url))
		{
			url = UrlUtils.getUrlForKey(post.getAnswer().getMedia_urls(), "thumb");
		}
		// ImageLoadListener compares the loaded URL to this tag, so the tag must be set before
		// displayImage is called.
		holder.thumbnailView.setTag(url);
		ImageLoader.getInstance().displayImage(url, holder.thumbnailView, new ImageLoadListener(this, holder));
	}

	/**
	 * The entry is removed now and the adapter is notified after 1000 ms. For example, with 5
	 * items and position 2, the list shrinks to 4. A second later, RemoveItemRunnable calls
	 * notifyItemRemoved(2) and then notifyItemRangeChanged(2, 4 - 2 = 2).
	 */
	final void removeItem(int position)
	{
		trendingItems.remove(position);
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, normally the main thread.
		new Handler().postDelayed(new RemoveItemRunnable(this, position), 1000);
	}

	private void bindActionCard(ActionCardViewHolder holder, final int position)
	{
		final ActionCard actionCard = trendingItems.get(position).getAction_card();

		// This block sets the shared defaults. A "favourite_contact" card uses the circular image.
		// Every other type uses the square image with the get_friends and invite texts, which the
		// type branches below may override.
		if (actionCard.getType().equals("favourite_contact"))
		{
			holder.profileImage.setVisibility(View.GONE);
			holder.profileImageCircular.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.answerButton.setText(R.string.get_friends);
			holder.primaryButton.setText(R.string.invite);
			holder.profileImage.setVisibility(View.VISIBLE);
			holder.profileImageCircular.setVisibility(View.GONE);
			holder.profileInitialText.setVisibility(View.GONE);
		}


		// Only "invite_friends" replaces both texts with the card's own strings. It loads the
		// card's icon URL, or uses icfriends when there is none. The fb, fb_messenger, whats_app,
		// hike and twitter branches swap only the drawable, and any other type keeps just the
		// defaults above.
		if (actionCard.getType().equals("invite_friends"))
		{
			holder.answerButton.setText(actionCard.getText());
			holder.primaryButton.setText(actionCard.getPrimary_button_text());
			if (actionCard.getIcon() != null)
			{
				ImageLoader.getInstance().displayImage(actionCard.getIcon(), holder.profileImage);
			}
			else
			{
				holder.profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.icfriends));
			}
		}
		else if (actionCard.getType().equals("fb"))
		{
			holder.profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_invite_fb));
		}
		else if (actionCard.getType().equals("fb_messenger"))
		{
			holder.profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_invite_fbmessenger));
		}
		else if (actionCard.getType().equals("whats_app"))
		{
			holder.profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_invite_whatsapp));
		}
		else if (actionCard.getType().equals("hike"))
		{
			holder.profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_invite_hike));
		}
		else if (actionCard.getType().equals("twitter"))
		{
			holder.profileImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_invite_twitter));
		}
		else if (actionCard.getType().equals("favourite_contact"))
		{
			String name = actionCard.getFavoriteContact().getName();
			// Names of 10 or more characters keep the first 10 and gain "...". For example,
			// "abcdefghijk" becomes "abcdefghij...", and a name of exactly 10 characters also gets
			// the suffix.
			if (name.length() >= 10)
			{
				name = name.substring(0, 10) + "...";
			}
			holder.answerButton.setText(name);
			if (actionCard.getFavoriteContact().isInvited())
			{
				holder.primaryButton.setText(R.string.invited);
			}
			else
			{
				holder.primaryButton.setText(R.string.invite);
			}
			// The contact photo is looked up in the Contacts provider by the card's contact id. A
			// null stream means there is no photo, so the first character of the name is shown
			// instead.
			InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(activity.getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, new Long(actionCard.getFavoriteContact().getContactId())));
			if (inputStream != null)
			{
				holder.profileInitialText.setVisibility(View.GONE);
				holder.profileImageCircular.setVisibility(View.VISIBLE);
				holder.profileImageCircular.setImageBitmap(BitmapFactory.decodeStream(inputStream));
			}
			else
			{
				holder.profileInitialText.setVisibility(View.VISIBLE);
				holder.profileImageCircular.setVisibility(View.GONE);
				holder.profileInitialText.setText(String.valueOf(actionCard.getFavoriteContact().getName().charAt(0)));
			}
			// The card records the position it was bound at before being stored as the primary
			// button's tag below.
			actionCard.setPosition(position);
			actionCard.setFavoriteContact(actionCard.getFavoriteContact());
		}
		// Every card type ends here, so the primary button always carries the card for its click
		// handler, including types that matched no branch above.
		holder.primaryButton.setTag(actionCard);
	}
}
