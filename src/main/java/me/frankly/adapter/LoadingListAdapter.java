/*
 * A base RecyclerView adapter that appends one loader row at index items.size() while loading is
 * true. For example, 5 items while loading gives a count of 6, with the loader at position 5.
 * Subclasses map that index to view type 0 and create a LoaderViewHolder for it. updateLoader then
 * shows or hides that holder's view and animation.
 */
package me.frankly.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import java.util.List;

public abstract class LoadingListAdapter extends android.support.v7.widget.RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder>
{

    private final String tag = getClass().getSimpleName();
    /**
     * Subclasses pass in the same list they index. setItems mutates it in place, so both
     * references keep seeing the same contents.
     */
    private List<?> items;
    AnimationDrawable loaderAnimation;
    protected ImageView loaderView;
    private boolean loading;

    public LoadingListAdapter(List<?> list)
    {
        items = list;
    }

    @Override
    public final int getItemCount()
    {
        if (loading)
        {
            return items.size() + 1;
        } else
        {
            return items.size();
        }
    }

    public final boolean isLoading()
    {
        return loading;
    }

    public final void setItems(List list)
    {
        // The existing list is refilled rather than replaced, and no change is notified here.
        // Passing the adapter's own list would empty it, because clear runs first.
        items.clear();
        items.addAll(list);
    }

    /**
     * Refreshes the whole list after changing the flag, without any specific insert or remove
     * animation.
     */
    public final void setLoading(boolean flag)
    {
        loading = flag;
        updateLoader();
        notifyDataSetChanged();
    }

    public final void setLoadingWithCount(boolean flag)
    {
        boolean wasLoading = loading;
        loading = flag;
        updateLoader();
        // The loader row at items.size() comes or goes only when the flag changes.
        if (flag == wasLoading)
        {
            // While loading stays on, this rebinds the existing loader row.
            notifyItemChanged(items.size());
        } else if (flag)
        {
            notifyItemInserted(items.size());
        } else
        {
            notifyItemRemoved(items.size());
        }
    }

    protected final void updateLoader()
    {
        // loaderView and loaderAnimation are both null until the first LoaderViewHolder is built,
        // and both are set together.
        if (loaderView != null)
        {
            if (loading)
            {
                loaderView.setVisibility(0);
                loaderAnimation.start();
                return;
            } else
            {
                loaderView.setVisibility(8);
                loaderAnimation.stop();
                return;
            }
        } else
        {
            return;
        }
    }
}
