/*
 * Restarts a pending upload when its failure text is tapped. The row position tag selects the
 * container, and its state is set back to 0 and saved through AppPreferences. MyUploadsService
 * then starts the upload again with the adapter's mode, and the list redraws.
 */
package me.frankly.adapter;

import android.view.View;

import me.frankly.servicereceiver.MyUploadsService;
import me.frankly.util.AppPreferences;

class RetryUploadListener implements View.OnClickListener {

    final ProcessingViewHolder holder;
    final AudioListAdapter adapter;

    RetryUploadListener(ProcessingViewHolder processingViewHolder, AudioListAdapter adapter) {
        holder = processingViewHolder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The tag is the row position set in onBindViewHolder, stored boxed as an Integer.
        final int index = (Integer) v.getTag();
        // Put the failed upload back in the queue and restart it
        (holder.adapter.containers.get(index)).myUploadsAudioItem.setCurrentState(0);
        AppPreferences.updateUpload((holder.adapter.containers.get(index)));
        MyUploadsService.startUpload(holder.adapter.host, (holder.adapter.containers.get(index)), holder.adapter.mode);
        holder.adapter.notifyDataSetChanged();
    }
}
