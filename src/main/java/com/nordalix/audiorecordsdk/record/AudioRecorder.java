/*
 * Records mono PCM at 44100 Hz from the microphone and passes each filled buffer to a RecordWriter
 * on a background thread. start() builds the recorder and writer, then spawns a loop that also
 * updates the RMS volume, fills an optional peak list and posts elapsed time as what 1. The loop
 * ends when recording is cleared, by stop() or at 60 seconds, or when a newer start() changes
 * session. It then releases the recorder and calls finish on the writer. setOutputFile must come
 * before start(), because initRecorder hands outputFile to the new writer.
 */
package com.nordalix.audiorecordsdk.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AudioRecorder {
    private static final String TAG = AudioRecorder.class.getSimpleName();
    private static final PCMFormat audioFormat = PCMFormat.PCM_16BIT;
    private AudioRecord recorder = null;
    private RecordWriter writer;
    private File outputFile;
    private boolean recording = false;
    private int bufferSize;
    private short[] pcmBuffer;
    private long startTime;
    private int volume;
    private Handler handler;
    // 音波数据收集装置
    private ArrayList<Short> amplitudes;
    private int sampleCount;
    /**
     * Each start() bumps it, and the capture thread keeps its own copy. A thread left from an
     * earlier start therefore exits once a newer one begins, and only the current thread clears
     * recorder.
     */
    private volatile int session;

    public void start() throws IOException {
        if (recording) {
            return;
        }
        recording = true;
        final int current;
        synchronized (this) {
            current = ++session;
        }
        initRecorder();
        // These locals pin this session's recorder, writer and buffer, so the thread is unaffected
        // when a later start replaces the fields.
        final AudioRecord rec = recorder;
        final RecordWriter recWriter = writer;
        final short[] buffer = pcmBuffer;
        final int readSize = bufferSize;
        startTime = System.currentTimeMillis();
        try {
            rec.startRecording();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "录音初始化错误，检查是否有录音权限");
        }
        // On a failed start, the flag, recorder and writer are undone before throwing, so start()
        // can be tried again.
        if (rec.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            recording = false;
            rec.release();
            recorder = null;
            recWriter.stopWriting();
            throw new IOException("AudioRecord failed to start");
        }
        new Thread() {

            @Override
            public void run() {
                int cnt;
                android.os.Process
                        .setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                while (recording && session == current) {
                    cnt = rec.read(buffer, 0, readSize);
                    // read returns 0 or a negative error code when nothing was captured, and those
                    // passes are skipped.
                    if (cnt > 0) {
                        recWriter.write(buffer, cnt);
                        computeVolume(buffer, cnt);
                        reportElapsed();
                    }
                }
                rec.stop();
                rec.release();
                synchronized (AudioRecorder.this) {
                    if (session == current) {
                        recorder = null;
                    }
                }
                // 提示writer线程停止
                recWriter.finish();
            }

            // Computes the RMS of the buffer: samples 3 and -4 give (9 + 16) / 2 = 12.5, whose
            // root 3.53 truncates to 3.
            private void computeVolume(short[] data, int size) {
                double v = 0;
                for (int i = 0; i < size; i++) {
                    v += data[i] * data[i];
                }
                if (size > 0) {
                    volume = (int) Math.sqrt(v / size);
                    collectAmplitudes(data, size);
                }
            }
        }.start();
    }

    /**
     * Elapsed time is posted only when a handler is set, and the 60000 ms limit is enforced only
     * in that case too.
     */
    private void reportElapsed() {
        if (handler != null) {
            long elapsed = System.currentTimeMillis() - startTime;
            Message msg = new Message();
            msg.what = 1;
            msg.obj = elapsed;
            handler.sendMessage(msg);
            if (elapsed >= 60 * 1000) {
                recording = false;
            }
        }
    }

    /**
     * Splits the buffer into whole 300-sample blocks and appends one value per block, so 3584
     * samples give 11 values and the last 284 are skipped. Each value is the block's largest
     * positive sample; a block with none repeats the previous value, or gives 0 for the first
     * block.
     */
    private void collectAmplitudes(short[] samples, int count) {
        // 每300个点取一个最高点
        if (amplitudes != null) {
            int blockCount = count / 300;
            short start = 0;
            short peak = 0;
            for (short j = 0; j < blockCount; j++) {
                short min = 1000;
                short max = 0;
                for (short i = start; i < start + 300; i++) {
                    if (samples[i] > max) {
                        max = samples[i];
                        peak = max;
                    } else {
                        if (samples[i] < min) {
                            min = samples[i];
                        }
                    }
                }
                amplitudes.add(peak);
                start = (short) (start + 300);
            }
        }
    }

    /**
     * The list is appended to from the capture thread, and null turns collection off.
     */
    public void setAmplitudes(ArrayList<Short> amplitudes, int sampleCount) {
        this.amplitudes = amplitudes;
        this.sampleCount = sampleCount;
    }

    /**
     * Only clears the flag. The capture thread sees it after its current read returns, then
     * releases the recorder and finishes the writer.
     */
    public void stop() {
        this.recording = false;
    }

    public boolean isRecording() {
        return recording;
    }

    private void initRecorder() throws IOException {
        // One channel, matching the single channel given to LameUtil.
        bufferSize = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_MONO, audioFormat.getEncoding());
        int frameSize = audioFormat.getFrameSize();

        // 按照帧大小调整缓冲区大小
        int frames = bufferSize / frameSize;
        // Rounds up to a whole multiple of 160 frames. If getFrameSize returned 2 and the minimum
        // were 3584 bytes, 1792 frames would become 1920 and bufferSize 3840.
        if (frames % 160 != 0) {
            bufferSize = frameSize * (frames + (160 - frames
                    % 160));
        }

        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_MONO, audioFormat.getEncoding(), bufferSize);
        // Sized in shorts equal to the byte count, and the capture loop requests that many shorts
        // per read.
        pcmBuffer = new short[bufferSize];

        // 初始化MP3录制器
        LameUtil.init(44100, 1, 44100, 32, 7);
        writer = new RecordWriter(this, outputFile, bufferSize);
        writer.start();
        recorder.setRecordPositionUpdateListener(writer,
                writer.getHandler());
        // Position callbacks reach the writer on its handler every 160 frames, the same unit used
        // to round bufferSize.
        recorder.setPositionNotificationPeriod(160);
    }

    public void setOutputFile(File outputFile) {
        this.outputFile = outputFile;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Drops queued handler messages and stops the writer; the capture loop itself ends only
     * through stop().
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (writer != null) {
            writer.stopWriting();
        }
    }

    public void notifyStopped() {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }
}
