/*
 * Declares the three callbacks a listener implements to follow one recording or playback; the
 * interface holds no state of its own.
 */
package com.nordalix.audiorecordsdk.manager;

/**
 * Callbacks of a recording or a playback: its state changed (started or stopped), its length so
 * far in ms, and its end (for a recording: the file is complete).
 */
public interface ProgressCallback {
    void onStateChanged();

    void onProgress(long progress);

    void onComplete();
}
