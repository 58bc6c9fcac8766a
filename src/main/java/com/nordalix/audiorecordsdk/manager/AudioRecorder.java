/*
 * Wraps record.AudioRecorder, which posts messages to the main-looper Handler set in init. Message
 * 1 carries the elapsed length and repaints the wave view, and message 2 means the file is
 * finished. start shares one amplitude list between the recorder and the wave view, with
 * WAVE_SAMPLES passed to both. A delete during a recording is held until the finish message, so
 * the file is removed only after writing ends.
 */
package com.nordalix.audiorecordsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.nordalix.audiorecordsdk.widget.AudioWaveView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * One recording control's recorder: records MP3 files through record.AudioRecorder and reports to
 * its ProgressCallback on the main thread (state changes, the length so far, the completed file)
 * while the wave view shows the recent amplitudes.
 */
public class AudioRecorder {
    private static final String TAG = AudioRecorder.class.getSimpleName();
    // Amplitudes the wave view shows at once.
    private static final int WAVE_SAMPLES = 100;

    private final com.nordalix.audiorecordsdk.record.AudioRecorder recorder =
            new com.nordalix.audiorecordsdk.record.AudioRecorder();
    private ProgressCallback callback;
    private AudioWaveView waveView;
    // A file asked to be deleted while it was still being written; deleted once it is complete.
    private String pendingDeletePath;

    public void init(Context context) {
        recorder.setHandler(new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is cast to Long for message 1, so the recorder must send a Long there.
                if (msg.what == 1) {
                    if (waveView != null) {
                        waveView.invalidate();
                    }
                    if (callback != null) {
                        callback.onProgress((Long) msg.obj);
                    }
                } else if (msg.what == 2) {
                    onStopped();
                }
            }
        });
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setWaveView(AudioWaveView waveView) {
        this.waveView = waveView;
    }

    /**
     * Records into the file at path (replacing it); ignored while recording.
     */
    public void start(String path) {
        if (recorder.isRecording()) {
            return;
        }
        // A new list for each recording, so the wave view starts empty; the recorder and the view
        // hold the same list object.
        ArrayList<Short> amplitudes = new ArrayList<>();
        recorder.setAmplitudes(amplitudes, WAVE_SAMPLES);
        if (waveView != null) {
            waveView.setAmplitudes(amplitudes, WAVE_SAMPLES);
        }
        recorder.setOutputFile(new File(path));
        // If the start fails, the recorder is stopped and the error only logged; the callback
        // still gets onStateChanged and can check isRecording.
        try {
            recorder.start();
        } catch (IOException e) {
            Log.e(TAG, "start", e);
            recorder.stop();
        }
        if (callback != null) {
            callback.onStateChanged();
        }
    }

    /**
     * Ends the recording; onComplete follows once the file is written.
     */
    public void stop() {
        // onStateChanged comes here at once, and again together with onComplete when the finish
        // message arrives.
        recorder.stop();
        if (callback != null) {
            callback.onStateChanged();
        }
    }

    /**
     * Ends the recording at its length limit, without another state change (the caller has shown
     * it); onComplete follows once the file is written.
     */
    public void finish() {
        recorder.stop();
    }

    public boolean isRecording() {
        return recorder.isRecording();
    }

    /**
     * Deletes the file at path; a recording still in progress is ended first and its file deleted
     * once complete, before onComplete.
     */
    public void delete(String path) {
        if (path == null) {
            return;
        }
        // While recording, the path is remembered and the recording stopped, and onStopped deletes
        // the file. pendingDeletePath holds a single path, so a second delete before then replaces
        // the first.
        if (recorder.isRecording()) {
            pendingDeletePath = path;
            stop();
        } else {
            // File.delete returns false for a missing file, and the result is ignored.
            new File(path).delete();
        }
    }

    private void onStopped() {
        // The file is deleted before the callbacks, so onComplete finds it already gone.
        if (pendingDeletePath != null) {
            new File(pendingDeletePath).delete();
            pendingDeletePath = null;
        }
        if (callback != null) {
            callback.onStateChanged();
            callback.onComplete();
        }
    }

    /**
     * Ends a recording in progress without further callbacks and closes its file.
     */
    public void release() {
        recorder.stop();
        recorder.release();
    }
}
