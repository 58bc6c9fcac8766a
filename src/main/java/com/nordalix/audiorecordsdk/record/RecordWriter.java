/*
 * Encodes queued PCM blocks to an MP3 file on its own looper thread. The read thread calls write,
 * which copies each block into a lock-free queue; period notifications and the finish or stop
 * message all drain that queue on this thread, so the encoder and the file stream are used from
 * one thread only. start must run before finish, stopWriting or getHandler, since the handler is
 * created there.
 */
package com.nordalix.audiorecordsdk.record;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Writer thread of one recording: the read thread hands it PCM blocks through write, and it
 * encodes them to MP3 through LameUtil (initialised by the caller) into the output file. The
 * blocks are encoded whenever AudioRecord reports a notification period on this thread's handler,
 * and the rest once finish is called; after that the recorder is told that the file is complete.
 */
public class RecordWriter extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private static final String TAG = RecordWriter.class.getSimpleName();
    private static final int MSG_FINISH = 1;
    private static final int MSG_STOP = 2;

    private final AudioRecorder recorder;
    private final FileOutputStream out;
    private final byte[] mp3Buffer;
    /**
     * Hands blocks from the read thread to this thread without locking, keeping the order of the
     * write calls.
     */
    private final ConcurrentLinkedQueue<short[]> blocks = new ConcurrentLinkedQueue<>();
    private Handler handler;
    /**
     * Read and set only on this thread; once true, later notifications encode nothing and writes
     * stop.
     */
    private boolean closed = false;

    /**
     * bufferSize is the largest block, in samples, that write will be given.
     */
    public RecordWriter(AudioRecorder recorder, File file, int bufferSize) throws FileNotFoundException {
        super("RecordWriter");
        this.recorder = recorder;
        // The file is opened, and created or truncated, here, before start, so an unusable path
        // fails in the constructor. With bufferSize 4096 the buffer below is 7200 + 5120 = 12320
        // bytes.
        this.out = new FileOutputStream(file);
        // LAME's worst case for n samples is 1.25 * n + 7200 bytes.
        this.mp3Buffer = new byte[(int) (7200 + bufferSize * 1.25)];
    }

    @Override
    public synchronized void start() {
        super.start();
        // getLooper waits until the thread's looper exists, which super.start has begun; the
        // handler is then bound to this thread.
        handler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // FINISH drains, flushes and closes, then tells the recorder; STOP does the same
                // without telling it.
                if (msg.what == MSG_FINISH) {
                    finishWriting();
                    recorder.notifyStopped();
                } else if (msg.what == MSG_STOP) {
                    finishWriting();
                }
            }
        };
    }

    /**
     * The handler of this thread, on which AudioRecord delivers the period notifications. Valid
     * after start.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * Queues the first count samples of data; data itself may be reused by the caller.
     */
    public void write(short[] data, int count) {
        // copyOf makes a private copy of the first count samples, so the caller can refill data at
        // once.
        blocks.add(Arrays.copyOf(data, count));
    }

    /**
     * Encodes what is left, closes the file and then calls AudioRecorder.notifyStopped.
     */
    public void finish() {
        handler.sendEmptyMessage(MSG_FINISH);
    }

    /**
     * Ends the writer without telling the recorder: the file is closed with what has been queued.
     */
    public void stopWriting() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {
    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Delivered on the handler given to AudioRecord, i.e. this thread, so it never runs
        // alongside finishWriting.
        encodeBlocks();
    }

    private void encodeBlocks() {
        if (closed) {
            return;
        }
        short[] block;
        // Every block queued so far is drained in order, each passed as both channels, which
        // matches a mono encoder.
        while ((block = blocks.poll()) != null) {
            int size = LameUtil.encode(block, block, block.length, mp3Buffer);
            writeMp3(size);
        }
    }

    private void finishWriting() {
        // Queued blocks are encoded before flush so their frames precede the final ones; closed is
        // set before the stream closes, so no later notification writes to it.
        if (!closed) {
            encodeBlocks();
            writeMp3(LameUtil.flush(mp3Buffer));
            closed = true;
            try {
                out.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
            // This shuts down the shared static encoder, so a new recording needs LameUtil.init
            // again.
            LameUtil.close();
        }
        // quit ends the looper even when already closed and drops messages still pending, so only
        // the first finish or stop is handled.
        quit();
    }

    private void writeMp3(int size) {
        // Zero means the encoder is still filling a frame and a negative value is an error code;
        // neither writes anything.
        if (size > 0) {
            try {
                out.write(mp3Buffer, 0, size);
            } catch (IOException e) {
                Log.e(TAG, "write", e);
            }
        }
    }
}
