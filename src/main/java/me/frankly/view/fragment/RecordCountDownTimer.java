/*
 * Countdown for a recording screen. Each tick sets a progress bar to totalDuration minus the
 * remaining time, blinks a recording indicator and writes a seconds label. When the timer ends it
 * fills the bar and notifies the listener. The latest progress is also kept in a static field that
 * any class can read or reset.
 */
package me.frankly.view.fragment;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import me.frankly.R;

public class RecordCountDownTimer extends CountDownTimer {
    private RecordTimerListener recordListener;
    private TextView timeText;
    private ProgressBar progressBar;
    private View blinkView;
    private boolean blinkOn = true;
    /**
     * Progress is this value minus the remaining time, so it counts elapsed milliseconds when it
     * equals millisInFuture. For example, 15000 with 14000 remaining gives 1000.
     */
    private int totalDuration;
    private long tickCount = 0;
    private boolean countUp;
    /**
     * Static, so every timer instance shares one value and the last tick of any of them wins.
     */
    public static int currentProgress = 0;

    public RecordCountDownTimer(long millisInFuture, long countDownInterval, ProgressBar progressBar, View blinkView, TextView timeText, int totalDuration, boolean countUp) {
        super(millisInFuture, countDownInterval);
        this.progressBar = progressBar;
        this.blinkView = blinkView;
        this.timeText = timeText;
        this.totalDuration = totalDuration;
        this.countUp = countUp;
    }

    /**
     * Must be set before the timer finishes, because onFinish calls the listener directly.
     */
    public void setRecordListener(RecordTimerListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public void onFinish() {
        Log.i("TAGCAM", "time khatam bhai Press done button");
        progressBar.setProgress(totalDuration);
        recordListener.onMaxLengthReached();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.i("TAGCAM", "ticking=" + millisUntilFinished);
        tickCount++;
        this.currentProgress = (int) (totalDuration - millisUntilFinished);
        progressBar.setProgress(currentProgress);
        // Toggle the recording indicator every 20 ticks
        if (tickCount % 20 == 0) {
            if (this.blinkOn) {
                blinkView.setBackgroundResource(R.drawable.rec_bright);
                this.blinkOn = false;
            } else {
                blinkView.setBackgroundResource(R.drawable.rec_dark);
                this.blinkOn = true;
            }
        }

        // With countUp set, the label shows millisUntilFinished / 1000; otherwise it shows the
        // elapsed seconds. Single digits are zero-padded, for example 7 becomes "07" and then
        // "07s".
        int timeValueSec = (int) (totalDuration - millisUntilFinished) / 1000;
        int timeValueMin = (int) (millisUntilFinished) / 1000;

        int display_sec = timeValueMin / 60;
        int display_min = timeValueSec / 60;

        if (countUp) {
            timeText.setText(timeValueMin > 9 ? "" + timeValueMin : "0" + timeValueMin);
        } else {
            timeText.setText(timeValueSec > 9 ? "" + timeValueSec : "0" + timeValueSec);
        }
        timeText.setText(timeText.getText() + "s");

    }

    public static int getCurrentProgress() {
        return currentProgress;
    }

    public static void setCurrentProgress(int currentProgress) {
        RecordCountDownTimer.currentProgress = currentProgress;
    }
}
