/*
 * Shows music categories as coloured rows with a title and an icon, and adds the base adapter's
 * loader row at index categories.size(). The row height comes from a dimension resource.
 * updateRowHeight can recompute it, bindCategory applies it to each row, and onCreateViewHolder
 * uses it to size each new icon. Each row is tagged with its category model. onCategoryClick is
 * left to subclasses.
 */
package me.frankly.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.newmodel.MusicMergeCategoryModle;
import me.frankly.model.response.AudioVideoCategoryContainer;
import me.frankly.util.AppHelper;

public abstract class MusicMergeCategoryAdapter extends LoadingListAdapter
{

    private Activity activity;
    private ArrayList<AudioVideoCategoryContainer> categories;
    private ImageLoader imageLoader;
    private int rowHeight;
    private float density;

    public MusicMergeCategoryAdapter(Activity hostActivity, ArrayList<AudioVideoCategoryContainer> arraylist)
    {
        super(arraylist);
        categories = new ArrayList<>();
        activity = hostActivity;
        categories = arraylist;
        imageLoader = ImageLoader.getInstance();
        // getDimension returns pixels, and the cast truncates any fraction.
        rowHeight = (int)activity.getResources().getDimension(R.dimen.song_cat_row_height);
        // The screen density converts the dp right margins in bindCategory to pixels.
        density = activity.getResources().getDisplayMetrics().density;
    }

    private void bindCategory(android.support.v7.widget.RecyclerView.ViewHolder ek, int i)
    {
        MergeCategoryHolder holder = (MergeCategoryHolder)ek;
        MusicMergeCategoryModle category = categories.get(i).getMusic_lib_category();
        // A height of 0 leaves the row at its inflated layout height.
        if (rowHeight != 0)
        {
            android.support.v7.widget.RecyclerView.LayoutParams rowParams = (android.support.v7.widget.RecyclerView.LayoutParams)holder.parentView.getLayoutParams();
            rowParams.height = rowHeight;
            holder.parentView.setLayoutParams(rowParams);
        }
        holder.titleText.setText(category.getDisplay_name());
        imageLoader.displayImage(category.getIcon_image(), holder.icon);
        try
        {
            // The stored colour has no leading "#", for example "FF8800", which becomes "#FF8800".
            // A malformed value is only logged, and the row keeps its previous background.
            holder.parentView.setBackgroundColor(Color.parseColor("#" + category.getColor()));
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams)holder.icon.getLayoutParams();
        // The margin is given in dp, for example 8 at density 2.0 gives 16 px.
        iconParams.setMargins(0, 0, (int)(category.getRight_margin() * density), 0);
        holder.icon.setLayoutParams(iconParams);
        holder.parentView.setTag(category);
    }

    @Override
    public int getItemViewType(int i)
    {
        // The index one past the last category is the loader row (type 0). Every other index is a
        // category (type 1).
        if (i == categories.size())
        {
            return 0;
        } else
        {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder ek, int i)
    {
        if (getItemViewType(i) == 0)
        {
            // A loader row has no data to bind. Calling updateLoader here applies the current
            // loading flag to it.
            updateLoader();
            return;
        }
        if (getItemViewType(i) == 1)
        {
            bindCategory(ek, i);
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        if (i == 1)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.media_merge_categ_item, viewgroup, false);
            MergeCategoryHolder holder = new MergeCategoryHolder(this, view);
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)holder.icon.getLayoutParams();
            // The icon is made twice as wide as the row height at the time the holder is created.
            // Holders created earlier keep their width after updateRowHeight.
            layoutparams.width = rowHeight * 2;
            holder.icon.setLayoutParams(layoutparams);
            return holder;
        } else
        {
            return new LoaderViewHolder(this, new ImageView(activity));
        }
    }

    public abstract void onCategoryClick(MusicMergeCategoryModle musicmergecategorymodle);

    public void updateRowHeight()
    {
        // with 4 to 6 categories, split the screen below the status bar and two action bars into six rows
        if (categories.size() >= 4 && categories.size() <= 6)
        {
            // For example, a 1920 px screen with a 75 px status bar and 168 px action bars gives
            // (1920 - 75 - 336) / 6 = 251 px. Nothing is notified here, so rows already shown keep
            // their height until they are rebound.
            rowHeight = (int)(AppHelper.getScreenSize(activity).y - AppHelper.getStatusBarHeight(activity) - 2.0F * activity.getResources().getDimension(R.dimen.actionbar_height)) / 6;
        }
    }
}
