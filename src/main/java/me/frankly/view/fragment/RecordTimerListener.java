package me.frankly.view.fragment;

/**
 * Told by RecordCountDownTimer when the longest allowed recording time is over.
 */
public interface RecordTimerListener {

    void onMaxLengthReached();
}
