/*
 * Plays one audio source at a time through a single MediaPlayer on the music stream and reports
 * its events to a caller-supplied Handler. play() records the path and starts asynchronous
 * preparation. When the source is ready, onPrepared posts what 2 with the duration, and start()
 * plays only once a path is recorded. Errors post what -1. The started flag behind isRunning is
 * cleared by stop() while playing and by completion.
 */
package com.nordalix.audiorecordsdk.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.nordalix.audiorecordsdk.control.CountControl;

import java.io.File;
import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, CountControl {
    private MediaPlayer mediaPlayer;
    private AudioManager audioManager;
    private Handler handler;
    private String sourcePath;
    private boolean started = false;

    /**
     * Any exception during setup is printed and swallowed, which can leave mediaPlayer or
     * audioManager null for later calls.
     */
    public AudioPlayer(Context context, Handler handler) {
        this.handler = handler;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 准备播放器
     */
    public int prepare(String url) {
        // Stays -1 when one of the caught exceptions occurs. A value of 1 only means prepareAsync
        // was issued, and readiness arrives later through onPrepared.
        int state = -1;
        try {

            audioManager.setMode(AudioManager.MODE_NORMAL);
            // reset returns the player to the idle state, where setDataSource is allowed even
            // after an earlier source was loaded.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
            state = 1;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * 开始播放
     */
    @Override
    public void start() {
        // Does nothing until play() has recorded a path, and it does not itself wait for the
        // what-2 message.
        if (sourcePath != null) {
            started = true;
            mediaPlayer.start();
        }
    }

    /**
     * 停止播放
     */
    @Override
    public void stop() {
        boolean playing = false;
        try {
            // isPlaying can throw in some player states; the catch leaves playing false, so
            // nothing is reset. A paused or finished player also keeps its sourcePath here.
            playing = mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        if (playing) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            started = false;
            sourcePath = null;
        }
    }

    @Override
    @Deprecated
    public void setMaxCount(long maxCount) {

    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        started = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (handler != null) {
            Message msg = new Message();
            // The duration is in milliseconds, boxed as an Integer. An uptime of 0 is already
            // past, so the message is queued ahead of any later-timed one.
            msg.obj = mediaPlayer.getDuration();
            msg.what = 2;
            handler.sendMessageAtTime(msg, 0);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (handler != null) {
            Message msg = new Message();
            msg.what = -1;
            handler.sendMessageAtTime(msg, 0);
        }
        // Returning false makes MediaPlayer call onCompletion, which clears started.
        return false;
    }

    @Override
    public boolean isRunning() {
        return started;
    }

    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    /**
     * Discards the result of prepare; sound begins only when start() is called.
     */
    public void play(String url) {
        sourcePath = url;
        prepare(url);
    }

    /**
     * Frees the native player; this AudioPlayer plays nothing after it.
     */
    public void release() {
        mediaPlayer.release();
    }

    /**
     * MediaPlayer.create prepares synchronously and returns null when the file can't be opened,
     * which gives 0; otherwise the result is the length in milliseconds.
     */
    public static long getFileDuration(Context context, String url) {
        MediaPlayer mp = MediaPlayer.create(context, Uri.fromFile(new File(url)));
        if (mp == null) {
            return 0;
        }
        long duration = mp.getDuration();
        // 只用于读取时长，用完即释放
        mp.release();
        return duration;
    }
}
