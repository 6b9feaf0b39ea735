/*
 * Forwards each waveform capture from the Visualizer to the fragment's VisualizerView; FFT data is
 * ignored, and setupVisualizer requests waveform data only.
 */
package me.frankly.view.fragment;

import android.media.audiofx.Visualizer;

class WaveformListener implements Visualizer.OnDataCaptureListener {
    final RecordingFragment fragment;

    WaveformListener(RecordingFragment recordingFragment) {
        fragment = recordingFragment;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
        fragment.visualizerView.setWaveform(bytes);
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
    }
}
