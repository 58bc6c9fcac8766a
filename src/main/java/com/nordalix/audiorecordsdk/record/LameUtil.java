/*
 * Wraps one jump3r LAME encoder kept in two static fields, so every caller in the process shares
 * it and only one encoding can run at a time. init builds and wires the encoder's modules, sets
 * the stream parameters and only then publishes the new encoder. encode and flush write MP3 bytes
 * into buffers the caller owns, and close releases the encoder. encode and flush need a preceding
 * init: before init or after close both fields are null.
 */
package com.nordalix.audiorecordsdk.record;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

/**
 * The MP3 encoder (LAME) as one static encoder: init, then encode blocks of 16-bit PCM, then
 * flush and close. The encoding runs in jump3r, the Java port of LAME (de.sciss:jump3r), through
 * its mp3 classes, which need no javax.sound.
 */
public class LameUtil {

    /**
     * Set together at the end of init and cleared together by close; encode and flush read both.
     */
    private static Lame lame;
    private static LameGlobalFlags flags;

    /**
     * Starts a new encoder; quality runs from 0 (best, slowest) to 9, outBitrate is in kbit/s.
     */
    public static void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate,
                            int quality) {
        // Each init builds a fresh set of module objects, none shared with an earlier encoder.
        Lame newLame = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        // jump3r's parts are wired by hand, the way its own encoder front end does it.
        newLame.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(newLame);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, newLame.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(newLame, bs, ver);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        // lame_init returns flags holding defaults; the fields below override them before
        // lame_init_params derives the encoder's internal settings from them, so that call comes
        // after every setting.
        LameGlobalFlags newFlags = newLame.lame_init();
        newFlags.num_channels = inChannel;
        newFlags.in_samplerate = inSamplerate;
        newFlags.out_samplerate = outSamplerate;
        newFlags.brate = outBitrate;
        newFlags.quality = quality;
        // id3tag_init sets the tag defaults first; the next line then keeps the tag from being
        // written into the stream on its own.
        id3.id3tag_init(newFlags);
        newFlags.write_id3tag_automatic = false;
        // Turns on the ReplayGain analysis done by the GainAnalysis module wired above.
        newFlags.findReplayGain = true;
        newLame.lame_init_params(newFlags);
        // The fields change only after every step above has succeeded, so an exception during init
        // leaves the previous encoder in place.
        lame = newLame;
        flags = newFlags;
    }

    /**
     * Encodes samples frames of bufferLeft/bufferRight (the same array for mono) into mp3buf and
     * returns the number of MP3 bytes written there (0 while the encoder is still filling a frame,
     * negative when mp3buf is too small).
     */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        // Fresh int arrays are made on each call, sized to samples, so the short buffers may be
        // longer than samples.
        int[] left = new int[samples];
        int[] right = new int[samples];
        // The int entry point takes full-scale 32-bit samples.
        for (int i = 0; i < samples; i++) {
            // Shifting by 16 puts the 16-bit value in the top half of the int: 1 becomes 65536 and
            // -32768 becomes Integer.MIN_VALUE.
            left[i] = bufferLeft[i] << 16;
            right[i] = bufferRight[i] << 16;
        }
        // Output starts at offset 0 and may use all of mp3buf; the count returned is the encoder's
        // own.
        return lame.lame_encode_buffer_int(flags, left, right, samples, mp3buf, 0, mp3buf.length);
    }

    /**
     * Writes the encoder's last frames into mp3buf and returns their byte count.
     */
    public static int flush(byte[] mp3buf) {
        // Needs an initialised encoder, so it has to run before close, which drops the fields read
        // here.
        return lame.lame_encode_flush(flags, mp3buf, 0, mp3buf.length);
    }

    /**
     * The null check lets close run before init, or a second time, without calling lame_close;
     * either way encode and flush fail afterwards until init runs again.
     */
    public static void close() {
        if (lame != null) {
            lame.lame_close(flags);
        }
        lame = null;
        flags = null;
    }
}
