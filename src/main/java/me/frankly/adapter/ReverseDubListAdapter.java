/*
 * Lists containers that each hold either a category or a reverse-dub track, and adds the base
 * adapter's loader row at index items.size(). getItemViewType picks type 1 for a category, 2 for a
 * track and 0 for the loader. onCreateViewHolder inflates and sizes each kind of row.
 * onBindViewHolder dispatches on the holder's class, so loader rows bind nothing.
 */
package me.frankly.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.response.AudioVideoContainer;
import me.frankly.util.AppHelper;
import me.frankly.view.activity.BaseActivity;
import me.frankly.view.fragment.BaseFragment;
import me.frankly.view.holder.AudioCategoryViewHolder;
import me.frankly.view.holder.ReverseDubViewHolder;

public class ReverseDubListAdapter extends LoadingListAdapter
{

    private BaseActivity activity;
    private BaseFragment fragment;
    private ArrayList<AudioVideoContainer> items;

    public ReverseDubListAdapter(BaseFragment basefragment, ArrayList<AudioVideoContainer> arraylist)
    {
        super(arraylist);
        items = arraylist;
        fragment = basefragment;
        activity = basefragment.getHostActivity();
    }

    @Override
    public int getItemViewType(int i)
    {
        if (i == items.size())
        {
            return 0;
        }
        // A container without a category is treated as a reverse-dub track row.
        return items.get(i).getCategory() == null ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder ek, int i)
    {
        // Dispatching on the holder class means a LoaderViewHolder matches neither check and falls
        // through.
        if (ek instanceof AudioCategoryViewHolder)
        {
            ((AudioCategoryViewHolder)ek).bind(items.get(i).getCategory());
            return;
        }
        if (ek instanceof ReverseDubViewHolder)
        {
            ((ReverseDubViewHolder)ek).bind(items.get(i).getReverse_dubsmash_track(), i);
            return;
        } else
        {
            return;
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int i)
    {
        if (i == 1)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_list_song_cat, viewgroup, false);
            // The image height is (half the screen width - 24 dp) * 0.56. For example, at 1080 px
            // wide with 24 dp = 72 px: (540 - 72) * 0.56 = 262 px.
            int height = (int)((activity.getWindowManager().getDefaultDisplay().getWidth() / 2 - AppHelper.dpToPixels((Context)activity, 24)) * 0.56);
            // This replaces the image's layout params with RelativeLayout params, which assumes
            // its parent is a RelativeLayout.
            view.findViewById(R.id.category_image).setLayoutParams(new RelativeLayout.LayoutParams(-1, height));
            return new AudioCategoryViewHolder(activity, view);
        }
        if (i == 2)
        {
            View view = LayoutInflater.from(activity).inflate(R.layout.fragment_reverse_dub_item, viewgroup, false);
            return new ReverseDubViewHolder(fragment, view);
        } else
        {
            // Any other view type, in practice 0, gets a new loader row.
            return new LoaderViewHolder(this, new ImageView(activity));
        }
    }
}
