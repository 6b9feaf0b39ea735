/*
 * Turns a list of category containers into grid cells for a RecyclerView. There are three cell
 * kinds: the loader cell at the position just past the last category, an "add" card, and a
 * category card. The kind depends on the position and on categoryType. The value 1 reads the
 * karaoke category, 2 the audio category and 3 the rev dubsmash category. Subclasses take
 * selections through onCategorySelected, which both holders call after they write the
 * package-private selectedPosition field.
 */
package me.frankly.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.response.AudioVideoCategoryContainer;
import me.frankly.util.AppHelper;

public abstract class CategoryAdapter extends LoadingListAdapter
{

	/**
	 * Loader cells are 0, category cards are 1 and add cards are 2. onCreateViewHolder and
	 * onBindViewHolder both branch on these values.
	 */
	private static final int VIEW_TYPE_CATEGORY = 1;
	private static final int VIEW_TYPE_ADD_CATEGORY = 2;
	private static final int VIEW_TYPE_LOADER = 0;
	private final ImageLoader imageLoader;
	private final com.nostra13.universalimageloader.core.DisplayImageOptions placeholderImageOptions;
	private boolean selectable;
	private Activity activity;
	private ArrayList<AudioVideoCategoryContainer> categories = new ArrayList<>();
	private com.nostra13.universalimageloader.core.DisplayImageOptions categoryImageOptions = null;
	private int previousPosition = -1;
	/**
	 * Written directly by CategoryViewHolder with the tapped index, and by AddCategoryViewHolder
	 * with -1.
	 */
	int selectedPosition;
	private int categoryType;


	public CategoryAdapter(Activity activity, ArrayList<AudioVideoCategoryContainer> categories, int categoryType)
	{
		super(categories);
		this.activity = activity;
		this.categories = categories;
		this.categoryType = categoryType;
		imageLoader = ImageLoader.getInstance();
		// Both option sets round the corners with the card_corner_radius dimension, cache in
		// memory and on disk, and decode as RGB_565. They differ only in the image shown while
		// loading, for an empty URI and on failure: this set uses a flat color.
		categoryImageOptions = new DisplayImageOptions.Builder()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) activity.getResources().getDimension(R.dimen.card_corner_radius)))
				.showImageOnLoading(R.color.fab_white_pressed)
				.showImageForEmptyUri(R.color.fab_white_pressed)
				.showImageOnFail(R.color.fab_white_pressed).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// This set is used for categories whose id is "self" and shows the placeholder_myuploads
		// drawable instead of a flat color.
		placeholderImageOptions = new DisplayImageOptions.Builder()
				.displayer(new com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer((int) activity.getResources().getDimension(R.dimen.card_corner_radius)))
				.showImageOnLoading(R.drawable.placeholder_myuploads)
				.showImageForEmptyUri(R.drawable.placeholder_myuploads)
				.showImageOnFail(R.drawable.placeholder_myuploads).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	abstract public void onCategorySelected(int position);

	public void setSelectable(boolean selectable)
	{
		this.selectable = selectable;
	}

	@Override
	public int getItemViewType(int position)
	{
		// The index equal to the list size is the loader cell, which is checked first so that
		// categories.get is never called past the end. For types 2 and 3, an entry whose three
		// category fields are all null becomes the add card. For type 1 every real entry is a
		// category card.
		if (position == categories.size())
		{
			return VIEW_TYPE_LOADER;
		}
		else if ((categoryType == 2 || categoryType == 3) && (categories.get(position).getAudio_category() == null && categories.get(position).getKaraoke_category() == null && categories.get(position).getRev_dubsmash_category() == null))
		{
			return VIEW_TYPE_ADD_CATEGORY;
		}
		else
		{
			return VIEW_TYPE_CATEGORY;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		RecyclerView.ViewHolder viewHolder;
		if (viewType == VIEW_TYPE_CATEGORY)
		{
			View view = LayoutInflater.from(activity).inflate(R.layout.item_list_song_cat, parent, false);
			// Half the display width, minus 24 dp, times 0.56, truncated to an int. For example,
			// with a width of 1080 and dpToPixels returning 72, this gives (540 - 72) * 0.56 =
			// 262.08, so 262 px.
			int height = (int) ((activity.getWindowManager().getDefaultDisplay().getWidth() / 2 - AppHelper.dpToPixels(activity, 24)) * 0.56);
			ImageView imageView = (ImageView) view.findViewById(R.id.category_image);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			viewHolder = new CategoryViewHolder(this, view);
		}
		else if (viewType == VIEW_TYPE_ADD_CATEGORY)
		{
			View view = LayoutInflater.from(activity).inflate(R.layout.add_category_grid_item, parent, false);
			// Uses the same image height as a category card plus 41 dp, and applies it to the
			// card's inner layout instead of an image.
			int height = (int) ((activity.getWindowManager().getDefaultDisplay().getWidth() / 2 - AppHelper.dpToPixels(activity, 24)) * 0.56) + AppHelper.dpToPixels(activity, 41);
			View imageViewLayout = view.findViewById(R.id.add_categoory_grid_item_relLyt);
			imageViewLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			viewHolder = new AddCategoryViewHolder(this, view);
		}
		else
		{
			// The loader cell is a bare ImageView with no layout inflated; LoaderViewHolder
			// receives it.
			ImageView view = new ImageView(activity);
			viewHolder = new LoaderViewHolder(this, view);
		}

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		// Add cards need no binding because their holder carries no per-item data, and its click
		// always reports -1.
		if (getItemViewType(position) == VIEW_TYPE_LOADER)
		{
			updateLoader();
		}
		else if (getItemViewType(position) == VIEW_TYPE_ADD_CATEGORY)
		{

		}
		else if (getItemViewType(position) == VIEW_TYPE_CATEGORY)
		{
			bindCategoryView(holder, position);
		}
	}

	private void bindCategoryView(RecyclerView.ViewHolder viewHolder, int position)
	{
		CategoryViewHolder holder = (CategoryViewHolder) viewHolder;
		// Only the category field matching categoryType is read. An id of "self" (compared
		// ignoring case) gets the placeholder option set, and every other id gets the color option
		// set.
		if (categoryType == 2)
		{
			holder.nameText.setText(categories.get(position).getAudio_category().getDisplay_name());
			if (categories.get(position).getAudio_category().getId().equalsIgnoreCase("self"))
				imageLoader.displayImage(categories.get(position).getAudio_category().getIcon_image(), holder.imageView, placeholderImageOptions);
			else
				imageLoader.displayImage(categories.get(position).getAudio_category().getIcon_image(), holder.imageView, categoryImageOptions);
			holder.newBadge.setVisibility(categories.get(position).getAudio_category().is_new() ? View.VISIBLE : View.GONE);
		}
		else if (categoryType == 1)
		{
			holder.nameText.setText(categories.get(position).getKaraoke_category().getDisplay_name());
			if (categories.get(position).getKaraoke_category().getId().equalsIgnoreCase("self"))
			{
				imageLoader.displayImage(categories.get(position).getKaraoke_category().getIcon_image(), holder.imageView, placeholderImageOptions);
			}
			else
			{
				imageLoader.displayImage(categories.get(position).getKaraoke_category().getIcon_image(), holder.imageView, categoryImageOptions);
			}
			holder.newBadge.setVisibility(categories.get(position).getKaraoke_category().is_new() ? View.VISIBLE : View.GONE);
		}
		else if (categoryType == 3)
		{
			holder.nameText.setText(categories.get(position).getRev_dubsmash_category().getDisplay_name());
			if (categories.get(position).getRev_dubsmash_category().getId().equalsIgnoreCase("self"))
				imageLoader.displayImage(categories.get(position).getRev_dubsmash_category().getIcon_image(), holder.imageView, placeholderImageOptions);
			else
				imageLoader.displayImage(categories.get(position).getRev_dubsmash_category().getIcon_image(), holder.imageView, categoryImageOptions);
			holder.newBadge.setVisibility(categories.get(position).getRev_dubsmash_category().is_new() ? View.VISIBLE : View.GONE);
			// The color string comes from the item. If Color.parseColor throws, the catch sets
			// black_alpha_87 text and a transparent bottom strip, so the cell still shows.
			try
			{
				holder.nameText.setTextColor(Color.parseColor(categories.get(position).getRev_dubsmash_category().getColor()));
				holder.bottomColorView.setBackgroundColor(Color.parseColor(categories.get(position).getRev_dubsmash_category().getColor()));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				holder.nameText.setTextColor(activity.getResources().getColor(R.color.black_alpha_87));
				holder.bottomColorView.setBackgroundColor(activity.getResources().getColor(R.color.transparent_color));
			}
		}
		// The tag stores the bind-time position, and CategoryViewHolder.onClick reads it back as
		// an Integer.
		holder.cardView.setTag(position);
	}

}
