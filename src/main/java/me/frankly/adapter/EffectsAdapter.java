/*
 * Lists video effects and filters in a RecyclerView for the preview screen, and picks a layout for
 * each item by whether it carries a video effect. Each holder gets this adapter so it can read the
 * activity and the selection. selectedIndex is the one shared selection. setSelectedIndex
 * refreshes the old and the new row so both redraw their selected state.
 */
package me.frankly.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import me.frankly.R;
import me.frankly.model.newmodel.VideoEffect;
import me.frankly.view.activity.PreviewActivity;
import me.frankly.view.holder.EffectViewHolder;
import me.frankly.view.holder.FilterViewHolder;

public class EffectsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private PreviewActivity activity;
    private ArrayList<VideoEffect> effects;
    private LayoutInflater inflater;

    /**
     * Starts at the first item, so getSelectedEffect needs a non-empty list before any selection
     * is made.
     */
    private int selectedIndex = 0;


    public EffectsAdapter(PreviewActivity activity, ArrayList<VideoEffect> effects) {
        this.effects = effects;
        this.activity = activity;
        inflater = activity.getLayoutInflater();

    }

    // 1 for video effects, 0 for filters
    @Override
    public int getItemViewType(int position) {
        return (effects.get(position).video_effect == null) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch (viewType) {
            case 1:
                View effectView = inflater.inflate(R.layout.layout_effect, parent, false);
                holder = new EffectViewHolder(this, effectView);
                break;
            // getItemViewType returns only 0 or 1, so this branch handles the filter items.
            default:
                View filterView = inflater.inflate(R.layout.layout_filter, parent, false);
                holder = new FilterViewHolder(this,filterView);
                break;
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder binds only its own part of the VideoEffect, the filter or the video effect,
        // together with the position.
        if(holder instanceof FilterViewHolder){
            ((FilterViewHolder) holder).bind(effects.get(position).filter,position);
        }
        if(holder instanceof EffectViewHolder){
            ((EffectViewHolder) holder).bind(effects.get(position).video_effect,position);
        }
    }




    @Override
    public int getItemCount() {
        return effects.size();
    }

    public void setSelectedIndex(int position) {
        // The old index is saved before it is overwritten so its row can redraw as unselected. If
        // position equals the old index, the same row is simply notified twice.
        int old = selectedIndex;
        selectedIndex = position;


        // refresh both the previous and the new selection
        notifyItemChanged(old);
        notifyItemChanged(selectedIndex);
    }

    public VideoEffect getSelectedEffect() {
        return effects.get(selectedIndex);
    }


    public PreviewActivity getActivity() {
        return activity;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
