/*
 * Lists the supported PCM sample formats, each paired with its AudioFormat encoding constant; the
 * only one, PCM_16BIT, takes 2 bytes per sample.
 */
package com.nordalix.audiorecordsdk.record;

import android.media.AudioFormat;

/**
 * Sample format of the recorded PCM: the AudioRecord encoding and the bytes one mono frame takes.
 */
public enum PCMFormat {
    PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

    private final int frameSize;
    private final int encoding;

    PCMFormat(int frameSize, int encoding) {
        this.frameSize = frameSize;
        this.encoding = encoding;
    }

    public int getFrameSize() {
        return frameSize;
    }

    public int getEncoding() {
        return encoding;
    }
}
