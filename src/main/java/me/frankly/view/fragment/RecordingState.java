/*
 * Recorder lifecycle states that RecordingHandler, SegmentPreparer, TeardownTask and
 * UndoSegmentTask move through.
 */
package me.frankly.view.fragment;

enum RecordingState {
    UNPREPARED,
    PREPARING,
    PREPARED,
    RECORDING,
    TEARINGDOWN
}
