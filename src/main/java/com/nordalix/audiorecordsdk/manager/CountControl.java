package com.nordalix.audiorecordsdk.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nordalix.audiorecordsdk.player.AudioPlayer;
import com.nordalix.audiorecordsdk.widget.SpringProgressView;

import java.util.HashMap;
import java.util.Map;

/**
 * Plays the audio rows of a list through one shared player, one path at a time. Each path has its
 * countdown bar, which runs while that path plays.
 */
public class CountControl {
    private AudioPlayer player;
    private final Map<String, SpringProgressView> progressViews = new HashMap<>();
    // The path that is playing or being prepared, null when none.
    private String currentPath;
    private boolean preparing = false;

    public void init(Context context) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 2) {
                    onPrepared(((Number) msg.obj).longValue());
                } else if (msg.what == -1) {
                    stop(currentPath);
                }
            }
        };
        player = new AudioPlayer(context, handler);
    }

    /**
     * Registers the bar of path; a local file's length is shown on it at once, a remote one's
     * once it has been prepared for playing.
     */
    public void prepare(Context context, String path, SpringProgressView progressView) {
        progressViews.put(path, progressView);
        if (!path.startsWith("http")) {
            progressView.setMaxCount(AudioPlayer.getFileDuration(context, path));
        }
    }

    /**
     * Stops whatever plays and starts path; playing begins once the player has prepared it.
     */
    public void play(String path) {
        stopAll();
        currentPath = path;
        preparing = true;
        player.play(path);
    }

    private void onPrepared(long duration) {
        // A path stopped while it was still being prepared is not started.
        if (!preparing || currentPath == null) {
            return;
        }
        preparing = false;
        SpringProgressView progressView = progressViews.get(currentPath);
        player.start();
        if (progressView != null) {
            progressView.setMaxCount(duration);
            progressView.start();
        }
    }

    /**
     * True while path is being prepared or its bar is running.
     */
    public boolean isPlaying(String path) {
        if (path == null || !path.equals(currentPath)) {
            return false;
        }
        SpringProgressView progressView = progressViews.get(path);
        return preparing || (progressView != null && progressView.isRunning());
    }

    public void stop(String path) {
        if (path == null || !path.equals(currentPath)) {
            return;
        }
        player.stop();
        SpringProgressView progressView = progressViews.get(path);
        if (progressView != null) {
            progressView.stop();
        }
        currentPath = null;
        preparing = false;
    }

    public void remove(String path) {
        stop(path);
        progressViews.remove(path);
    }

    public void stopAll() {
        stop(currentPath);
    }

    /**
     * Frees the player; init makes a new one.
     */
    public void release() {
        player.release();
    }
}
