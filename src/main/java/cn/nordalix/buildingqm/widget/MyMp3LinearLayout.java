/*
 * Shows a vertical list of audio clips, one inflated row per AudioInfo, each with a play/stop
 * toggle, an optional creation time and an optional delete button. A single CountControl player
 * serves all rows: each row's path is prepared against its own progress view, and the
 * ProgressCallback events reset every row's icon to play. Rows are found by path, and a deleted
 * entry leaves both the list and the view and is kept in deletedAudios for the caller. Detaching
 * from the window stops and releases the player, and the next attach initializes it again.
 */
package cn.nordalix.buildingqm.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.biz.AudioInfo;
import cn.nordalix.framework.util.ToastUtil;
import cn.nordalix.framework.util.CollectionUtils;
import cn.nordalix.framework.util.DateUtils;

import com.nordalix.audiorecordsdk.manager.CountControl;
import com.nordalix.audiorecordsdk.manager.ProgressCallback;
import com.nordalix.audiorecordsdk.player.AudioPlayer;
import com.nordalix.audiorecordsdk.widget.SpringProgressView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyMp3LinearLayout extends LinearLayout implements ProgressCallback {
    private Context context;
    private CountControl player;
    /**
     * Set after release on detach and cleared after init on attach, so the player is
     * re-initialized only after a release.
     */
    private boolean playerReleased = false;

    /**
     * Holds the same list object passed to setAudioInfoList, so deletions here also change the
     * caller's list.
     */
    private List<AudioInfo> audioInfos;
    /**
     * Entries removed through the delete button, in deletion order; nothing here clears it.
     */
    private List<AudioInfo> deletedAudios = new ArrayList<>();

    private PlayListener listener;
    /**
     * Both flags are read inside addAudioView, so they only affect rows added after they are set.
     */
    private boolean deletable = true;
    private boolean showCreateTime = true;

    public MyMp3LinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MyMp3LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyMp3LinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Attributes are ignored; each layout owns its own player instance.
     */
    private void init(Context context, AttributeSet attributeSet) {
        this.context = context;
        this.setOrientation(VERTICAL);
        player = new CountControl();
        player.init(this.context);
    }

    private void addAudioView(int position, final String path) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent; the layout params are supplied when the row is added below.
        View audioView = layoutInflater.inflate(R.layout.mp3_play_item, null);

        SpringProgressView progressView = (SpringProgressView) audioView.findViewById(R.id.progressview);
        progressView.setBackgroundResource(R.drawable.round_line);

        if (showCreateTime) {
            TextView createTimeTextView = (TextView) audioView.findViewById(R.id.tv_create_time);
            // Relies on audioInfos already holding this path, as both setAudioInfoList and
            // addAudioInfo ensure before adding the row; a null create time shows an empty label.
            AudioInfo audioInfo = findAudioInfo(path);
            if (audioInfo != null) {
                String createTime = audioInfo.getCreateTime() != null ?
                        DateUtils.formatTime(audioInfo.getCreateTime()) : "";
                createTimeTextView.setText(createTime);
            }
        }

        final ImageView playStatusView = (ImageView) audioView.findViewById(R.id.iv_play_status);
        playStatusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset every play icon before toggling this item
                onComplete();
                // If this row's path is playing it is stopped and shows play; otherwise the
                // listener hears of it first, then playback starts and the icon shows stop.
                if (player.isPlaying(path)) {
                    v.setBackgroundResource(R.drawable.play);
                    player.stop(path);
                } else {
                    if (listener != null) {
                        listener.onPlayStarted();
                    }
                    player.play(path);
                    v.setBackgroundResource(R.drawable.stop);
                }
            }
        });

        ImageView closeImageView = null;
        if (deletable) {
            closeImageView = (ImageView) audioView.findViewById(R.id.iv_delete);
            closeImageView.setVisibility(VISIBLE);
            closeImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looked up by path at click time, so the handler still finds its entry after
                    // other rows move; a path no longer in the list does nothing.
                    AudioInfo audioInfo = findAudioInfo(path);
                    if (audioInfo != null) {
                        // Audio already synced cannot be deleted
                        if (audioInfo.isSync_flag()) {
                            ToastUtil.show(context, context.getString(R.string.audio_tip));
                        } else {
                            removeAudio(path);
                        }
                    }
                }
            });
        }

        progressView.setManageEvent(MyMp3LinearLayout.this);
        player.prepare(context, path, progressView);

        // Full width with a 10-pixel top margin between rows.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 10, 0, 0);

        this.addView(audioView, position, layoutParams);
    }

    public static int instanceCount = 0;

    /**
     * Null or empty input changes nothing. The whole list is kept, but rows are added only until
     * the first entry with an empty path, a missing local file or zero duration: for a URL, a
     * missing file, then a valid file, one row is shown while getSize returns 3. Existing rows are
     * not removed; new ones are inserted from position 0.
     */
    public void setAudioInfoList(List<AudioInfo> audios) {
        if (CollectionUtils.isEmpty(audios)) {
            return;
        }

        this.audioInfos = audios;

        int viewPosition = 0;
        for (int i = 0; i < audios.size(); i ++) {
            AudioInfo audio = audios.get(i);
            String path = audio.getPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // Paths starting with "http" are taken as remote and added without file or duration
            // checks.
            if (path.startsWith("http")) {
                addAudioView(viewPosition++, path);
            } else {
                File file = new File(path);
                if (!file.exists()) {
                    return;
                }
                long duration = AudioPlayer.getFileDuration(getContext(), path);
                if (duration == 0) {
                    return;
                }
                addAudioView(viewPosition++, path);
            }
        }
    }

    /**
     * Only entries whose path exists as a file are added; a remote URL is silently skipped. The
     * position is used for both the list and the child views, so it must lie within the current
     * size.
     */
    public void addAudioInfo(int position, AudioInfo audioInfo) {
        if (audioInfos == null) {
            audioInfos = new ArrayList<>();
        }

        String path = audioInfo.getPath();
        File file = new File(path);
        if (file.exists()) {
            audioInfos.add(position, audioInfo);
            addAudioView(position, path);
        }
    }

    /**
     * Removes the child at the matching entry's list index, so rows are expected to sit in list
     * order; only the first match is removed.
     */
    private void removeAudio(String path) {
        AudioInfo audioInfo = null;
        for (int i = 0; i < audioInfos.size(); i++) {
            audioInfo = audioInfos.get(i);
            if (audioInfo.getPath().equals(path)) {
                removeViewAt(i);
                audioInfos.remove(i);
                player.remove(path);
                deletedAudios.add(audioInfo);
                return;
            }
        }
    }

    /**
     * Linear search on path equality, returning the first match or null when none matches.
     */
    private AudioInfo findAudioInfo(String path) {
        AudioInfo result = null;
        for (int i = 0; i < audioInfos.size(); i++) {
            result = audioInfos.get(i);
            if (result.getPath().equals(path)) {
                return result;
            }
        }
        return null;
    }

    /**
     * The live list, or null before any list or entry has been set.
     */
    public List<AudioInfo> getAudioInfoList() {
        return this.audioInfos;
    }

    public List<AudioInfo> getDeleteAudioList() {
        return this.deletedAudios;
    }

    /**
     * Assumes every child is an inflated row holding the play icon view.
     */
    @Override
    public void onStateChanged() {
        int childCount = this.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View child = this.getChildAt(i);
                ImageView playStatusView = (ImageView) child.findViewById(R.id.iv_play_status);
                playStatusView.setBackgroundResource(R.drawable.play);
            }
        }
    }

    @Override
    @Deprecated
    public void onProgress(long playedTime) {

    }

    /**
     * Counts list entries, which can exceed the number of rows shown after setAudioInfoList stops
     * early.
     */
    public int getSize() {
        return audioInfos == null ? 0 : audioInfos.size();
    }

    @Override
    public void onComplete() {
        onStateChanged();
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setShouldShowCreateTime(boolean showCreateTime) {
        this.showCreateTime = showCreateTime;
    }

    /**
     * Stops every clip, then resets all icons.
     */
    public void stopPlayback() {
        player.stopAll();
        onStateChanged();
    }

    /**
     * A list can show the view again after it was taken off: it then gets a new player.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playerReleased) {
            player.init(context);
            playerReleased = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Playback is stopped and icons reset before the player is released; the flag lets the
        // next attach re-initialize it.
        super.onDetachedFromWindow();
        stopPlayback();
        player.release();
        playerReleased = true;
    }

    public void setListener(PlayListener listener) {
        this.listener = listener;
    }

    /**
     * Called just before a row starts playing.
     */
    public interface PlayListener {
        void onPlayStarted();
    }
}
