/*
 * Shows one filter in the preview activity's list and applies it on tap. bind stores the filter
 * and its position, and draws a rounded red stroke when the adapter's selected index equals that
 * position. On a tap, onClick runs the != test between this filter's id and the selected effect's
 * filter id. When that test holds, it records a "Filter tried" event, applies the filter on the
 * activity and moves the adapter's selection to this position, which drives the stroke on the next
 * bind.
 */
package me.frankly.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import me.frankly.R;
import me.frankly.adapter.EffectsAdapter;
import me.frankly.model.newmodel.Filter;
import me.frankly.model.tracking.RecordingEventProperties;
import me.frankly.util.Analytics;
import me.frankly.view.activity.PreviewMode;

public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView filterImage;
    public TextView filterText;
    private Filter filter;
    private EffectsAdapter host;
    /**
     * Stays -1 until a non-null filter is bound.
     */
    private int position = -1;

    public FilterViewHolder(EffectsAdapter host, View view) {
        super(view);
        this.host = host;
        filterImage = (ImageView) view.findViewById(R.id.filter_image_view);
        filterText = (TextView) view.findViewById(R.id.filter_text_view);
        filterImage.setOnClickListener(this);
    }

    public void bind(Filter filter, int position) {
        this.filter = filter;
        // A null filter leaves the views and position as they were.
        if (this.filter != null) {
            this.position = position;
            this.filterText.setText(this.filter.getText());
            this.filterImage.setImageDrawable(this.filter.getDrawableById(this.host.getActivity()));
            if (this.host.getSelectedIndex() == position) {
                this.filterImage.setBackgroundResource(R.drawable.red_stroke_round_corners_2);
            } else {
                this.filterImage.setBackgroundResource(0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filter_image_view:
                if (this.filter.getId() != this.host.getSelectedEffect().filter.getId()) {
                    // filter_name and add_on are set on the properties object the activity
                    // returns, and that object is then sent with the event.
                    RecordingEventProperties recordingEventProperties = this.host.getActivity().getEventProperties();
                    recordingEventProperties.filter_name = this.filter.getText();
                    recordingEventProperties.add_on = PreviewMode.FILTER.toString();
                    Analytics.sendEvent(this.host.getActivity(), "Filter tried", recordingEventProperties);
                    this.host.getActivity().applyFilter(this.filter);
                    this.host.setSelectedIndex(this.position);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
