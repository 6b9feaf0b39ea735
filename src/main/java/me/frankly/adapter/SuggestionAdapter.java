/*
 * Backs the suggestion dropdown of a MentionsEditText. Each SearchContainer renders as a user row
 * (avatar and name), a tag row ("#" plus the tag), or, when it holds neither, an animated loader
 * row. Binding the last real row can append an empty container, which then shows as the loader.
 * Clicks on user or tag rows call mentions.selectItem with the row position stored in the holder.
 * The attached SuggestionFilter does no filtering and only triggers a refresh.
 */
package me.frankly.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.newmodel.SearchContainer;
import me.frankly.model.newmodel.TagModel;
import me.frankly.model.newmodel.UniversalUser;
import me.frankly.view.MentionsEditText;

public class SuggestionAdapter extends ArrayAdapter<SearchContainer>
    implements View.OnClickListener
{

    private final com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
    private final Filter filter;
    private final LayoutInflater inflater;
    /**
     * The same list that is passed to super, and the one getCount, getView and SuggestionFilter
     * read.
     */
    ArrayList<SearchContainer> items;
    private MentionsEditText mentions;

    public SuggestionAdapter(Activity activity, ArrayList<SearchContainer> arraylist, MentionsEditText mentionsedittext)
    {
        super(activity, R.layout.item_suggestion_row, arraylist);
        items = arraylist;
        mentions = mentionsedittext;
        inflater = activity.getLayoutInflater();
        filter = new SuggestionFilter(this);
        // Uses one placeholder for loading, empty and failed images. Images are cached in memory
        // and on disk, downsampled by powers of two, and decoded as RGB_565 at 2 bytes per pixel.
        displayOptions = (new DisplayImageOptions.Builder()).showImageOnLoading(R.drawable.placeholder_profile_person).showImageForEmptyUri(R.drawable.placeholder_profile_person).showImageOnFail(R.drawable.placeholder_profile_person).cacheInMemory(true).cacheOnDisk(true).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }

    public ArrayList<SearchContainer> getItems()
    {
        return items;
    }

    @Override
    public long getItemId(int i)
    {
        // Every row reports id 0.
        return 0L;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup)
    {
        UniversalUser user = items.get(i).getUser();
        TagModel tag = items.get(i).getTag();
        SuggestionViewHolder holder;
        if (view == null)
        {
            view = inflater.inflate(R.layout.item_suggestion_row, viewgroup, false);
            holder = new SuggestionViewHolder(this);
            holder.avatar = (ImageView)view.findViewById(R.id.iv_profile_image);
            holder.nameView = (TextView)view.findViewById(R.id.tv_user_name);
            holder.loaderView = (ImageView)view.findViewById(R.id.iv_loader);
            view.setTag(holder);
        } else
        {
            holder = (SuggestionViewHolder)view.getTag();
        }
        // The position is stored on the holder because views are recycled, and onClick reads it
        // from there.
        holder.position = i;
        view.setOnClickListener(this);
        if (user != null)
        {
            holder.loaderView.setVisibility(8);
            holder.nameView.setVisibility(0);
            holder.avatar.setVisibility(0);
            holder.nameView.setText(user.getFull_name());
            // The placeholder is set first so a recycled row does not briefly show the previous
            // user's avatar.
            holder.avatar.setImageResource(R.drawable.placeholder_profile_person);
            ImageLoader.getInstance().displayImage(user.getProfile_picture(), holder.avatar, displayOptions);
            // last row reached while more results are available: append a loader row
            if (i == items.size() - 1 && mentions.refreshSearch())
            {
                SearchContainer searchcontainer = new SearchContainer();
                getItems().add(searchcontainer);
                notifyDataSetChanged();
            }
        } else if (tag != null)
        {
            holder.loaderView.setVisibility(8);
            holder.nameView.setVisibility(0);
            holder.avatar.setVisibility(8);
            holder.nameView.setText("#" + tag.getTag());
            // An appended empty container binds through the loader branch, which does not check
            // refreshSearch again, so only one loader row is added at a time.
            if (i == items.size() - 1 && mentions.refreshSearch())
            {
                SearchContainer searchcontainer = new SearchContainer();
                getItems().add(searchcontainer);
                notifyDataSetChanged();
            }
        } else
        {
            // A container with no user and no tag is the loader row that was appended above.
            holder.loaderView.setVisibility(0);
            holder.nameView.setVisibility(8);
            holder.avatar.setVisibility(8);
            holder.loaderView.setImageResource(R.drawable.loader_general);
            ((AnimationDrawable)holder.loaderView.getDrawable()).start();
        }
        return view;
    }

    @Override
    public void onClick(View view)
    {
        SuggestionViewHolder holder = (SuggestionViewHolder)view.getTag();
        // Taps on the loader row are ignored.
        if (items.get(holder.position).getUser() != null || items.get(holder.position).getTag() != null)
        {
            mentions.selectItem(holder.position);
        }
    }
}
