/*
 * Records one audio clip at a time into a file named from a caller-set prefix plus the start time
 * in milliseconds, with a timer label and waveform view. Recording starts from the play button or
 * startRecording and ends from the same button, the delete button, or when progress reaches
 * maxDuration. When the recorder completes and the take was not cancelled, the file is renamed to
 * its MD5 in the same folder and the listener gets the updated AudioInfo. setFileNamePrefix is
 * expected before recording, since the file name is built from it.
 */
package cn.nordalix.buildingqm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.nordalix.buildingqm.R;
import cn.nordalix.buildingqm.domain.biz.AudioInfo;
import cn.nordalix.framework.util.LogUtil;
import cn.nordalix.framework.util.FileUtils;

import com.nordalix.audiorecordsdk.manager.AudioRecorder;
import com.nordalix.audiorecordsdk.manager.ProgressCallback;
import com.nordalix.audiorecordsdk.widget.AudioWaveView;

import java.io.File;

public class MyRecorderRelativeLayout extends RelativeLayout implements ProgressCallback {

    private Context context;
    private AudioRecorder recorder;

    private View contentView;

    private ImageView playButton;
    private TextView timerText;

    /**
     * One object is reused for every take; only createTime, md5 and path are written here, and a
     * failed rename sets it to null.
     */
    private AudioInfo audioInfo = new AudioInfo();
    /**
     * Prefix plus start millis while recording, replaced by the MD5-named path once a rename is
     * attempted.
     */
    private String currentPath;
    private String fileNamePrefix;

    /**
     * True after delete so onComplete skips renaming and saving; each start resets it to false.
     */
    private boolean cancelled = false;
    /**
     * 60 * 1000 = 60000 ms, the default limit.
     */
    private long maxDuration = 60 * 1000;

    private RecordListener listener;

    public MyRecorderRelativeLayout(Context context) {
        super(context);
        init(context, null);
    }

    public MyRecorderRelativeLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
        init(context, attributes);
    }

    public MyRecorderRelativeLayout(Context context, AttributeSet attributes, int defStyleAttr) {
        super(context, attributes, defStyleAttr);
        init(context, attributes);
    }

    private void init(Context context, AttributeSet attributeSet) {
        this.context = context;
        recorder = new AudioRecorder();
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.my_recoder_relative_layout, null);

        playButton = (ImageView) contentView.findViewById(R.id.iv_play_status);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping clears cancelled so the completion that follows saves the take.
                if (recorder.isRecording()) {
                    cancelled = false;
                    recorder.stop();
                } else {
                    long currentTimeMillis = System.currentTimeMillis();
                    audioInfo.setCreateTime(currentTimeMillis);
                    // A prefix "rec_" at time 12345 gives "rec_12345"; unlike startRecording, this
                    // path does not check for a missing prefix.
                    currentPath = fileNamePrefix + currentTimeMillis;
                    cancelled = false;
                    recorder.start(currentPath);
                }
            }
        });

        View deleteButton = contentView.findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
                deleteRecording();
                if (listener != null) {
                    listener.onRecordStateChanged();
                }
            }
        });

        timerText = (TextView) contentView.findViewById(R.id.tv_timer);

        AudioWaveView audioWaveView = (AudioWaveView) contentView.findViewById(R.id.audioWave);
        recorder.setWaveView(audioWaveView);

        recorder.init(this.context);
        recorder.setCallback(this);

        addView(contentView);
    }

    /**
     * Ignored while recording or before a prefix is set.
     */
    public void startRecording() {
        if (recorder.isRecording() || fileNamePrefix == null) {
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        audioInfo.setCreateTime(currentTimeMillis);

        currentPath = fileNamePrefix + currentTimeMillis;
        recorder.start(currentPath);
        cancelled = false;
    }

    // Renames the recorded file to its MD5 and stores the result in audioInfo
    private void renameRecordedFile() {
        // A missing file leaves audioInfo and currentPath untouched. Otherwise the MD5 is computed
        // first and currentPath is switched to the new name before renaming, so after a failed
        // rename it points at a name that was never written.
        File recordFile = new File(currentPath);
        if (recordFile.exists()) {
            String md5 = FileUtils.getFileMd5(recordFile);
            String folder = recordFile.getParent();
            String renamed = folder + File.separator + md5;
            currentPath = renamed;
            File renamedFile = new File(renamed);

            if (recordFile.renameTo(renamedFile)) {
                recordFile.delete();
                audioInfo.setMd5(md5);
                audioInfo.setPath(renamed);
            } else {
                LogUtil.error("重命名失败");
                audioInfo = null;
            }
        }
    }

    /**
     * After a saved take currentPath is the MD5-named file, so this removes the renamed recording.
     */
    public void deleteRecording() {
        cancelled = true;
        recorder.delete(currentPath);
    }

    public String getFileName() {
        return currentPath;
    }

    public void setFileNamePrefix(String fileNamePrefix) {
        this.fileNamePrefix = fileNamePrefix;
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onStateChanged() {
        if (recorder.isRecording()) {
            playButton.setBackgroundResource(R.drawable.stop);
        } else {
            playButton.setBackgroundResource(R.drawable.play);
        }
    }

    /**
     * The longest recording in ms; 0 or less keeps 60 seconds.
     */
    public void setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration > 0 ? maxDuration : 60 * 1000;
    }

    @Override
    public void onProgress(long recordLength) {
        // Recording is limited to maxDuration, 60 seconds unless set otherwise
        if (recordLength >= maxDuration) {
            onStateChanged();
            timerText.setText("60:00");
            // Ends the take without setting cancelled, so onComplete renames and saves it.
            recorder.finish();
        } else {
            StringBuffer sb = new StringBuffer("");
            // Whole seconds, padded to two digits.
            int time = (int) (recordLength / 1000);
            if (time < 10) {
                sb.append("0" + time + ":");
            } else {
                sb.append(time + ":");
            }

            // The second field is milliseconds modulo 100: 12345 ms shows "12:45" and 5030 ms
            // shows "05:30".
            int acc = (int) (recordLength % 100);
            if (acc < 10) {
                sb.append("0" + acc);
            } else {
                sb.append(acc);
            }
            timerText.setText(sb);
        }
    }

    /**
     * Frees the recorder; nothing here re-initializes it afterwards.
     */
    public void release() {
        if (recorder != null) {
            recorder.release();
        }
    }

    @Override
    public void onComplete() {
        // Skipped after delete, since that sets cancelled before the recorder completes.
        if (!cancelled) {
            renameRecordedFile();
            if (listener != null) {
                listener.onRecordStateChanged();
                // audioInfo is null here if the rename failed.
                listener.onRecordSaved(audioInfo);
            }
        }
    }

    /**
     * onRecordStateChanged fires on delete and on each saved take; onRecordSaved fires only after
     * a completion that was not cancelled.
     */
    public interface RecordListener {
        void onRecordStateChanged();

        void onRecordSaved(AudioInfo audioInfo);
    }
}
