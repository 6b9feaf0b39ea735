/*
 * Holds the views of a pending-upload row, which onBindViewHolder fills from the upload's state
 * and progress. The progress bar's default indeterminate drawable is kept at construction, and a
 * RetryUploadListener on the failure text lets a tap restart the upload.
 */
package me.frankly.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.frankly.R;

class ProcessingViewHolder extends RecyclerView.ViewHolder {
    ProgressBar progressBar;
    // The layout's spinner, which a failed upload's row replaces with the stopped bar.
    final Drawable queuedDrawable;
    TextView titleText;
    TextView failureText;
    /**
     * Shared with RetryUploadListener, which reaches the item list through it.
     */
    final AudioListAdapter adapter;
    TextView percentageText;
    View separator;

    public ProcessingViewHolder(AudioListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        progressBar = (ProgressBar) view.findViewById(R.id.audio_list_item_main_processing_progressBar);
        // Captured before any bind can swap it, so rows in state 0 can put it back.
        queuedDrawable = progressBar.getIndeterminateDrawable();
        titleText = (TextView) view.findViewById(R.id.audio_list_item_main_processing_title_txtVw);
        failureText = (TextView) view.findViewById(R.id.audio_list_item_main_processing_failure_txtVw);
        separator = view.findViewById(R.id.audio_list_item_main_processing_seprater_view);
        percentageText = (TextView) view.findViewById(R.id.audio_list_item_main_processing_percentage_txt);

        // The listener finds the upload through the position tag that onBindViewHolder sets on the
        // failure text.
        failureText.setOnClickListener(new RetryUploadListener(this, adapter));
    }
}
