/*
 * Declares start, stop, a running check and a maximum count; what the count measures is left to
 * each implementation.
 */
package com.nordalix.audiorecordsdk.control;

/**
 * Something that runs for a set count and can be started and stopped: the player and the
 * countdown bar of one audio row.
 */
public interface CountControl {
    void start();

    void stop();

    boolean isRunning();

    void setMaxCount(long maxCount);
}
