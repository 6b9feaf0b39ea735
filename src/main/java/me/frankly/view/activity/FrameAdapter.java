/*
 * Feeds the activity's thumbnail drawables to the cover-frame list and shows at most
 * framesPerScreen of them, evenly sampled.
 */
package me.frankly.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import me.frankly.R;

class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final PreviewActivity activity;
    /**
     * Sampling stride, recomputed by getItemCount; binding reads it, so getItemCount must have run
     * first.
     */
    private int step = 1;

    FrameAdapter(PreviewActivity activity){
        super();
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = activity.getLayoutInflater().inflate(R.layout.layout_frame, parent, false);
        return new FrameViewHolder(activity, v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FrameViewHolder) holder).frameImage.setImageDrawable(activity.drawables.get(step * position));
        ((FrameViewHolder) holder).frameImage.setTag(position);
    }

    @Override
    public int getItemCount() {
        int items;
        // e.g. 25 drawables and 8 per screen give step 3 and 8 items, showing drawables 0, 3, ...,
        // 21; otherwise every drawable shows and step keeps its last value.
        if (activity.drawables.size() > activity.framesPerScreen) {
            step = activity.drawables.size() / activity.framesPerScreen;
            items = activity.framesPerScreen;
        } else
            items = activity.drawables.size();
        return items;
    }
}
