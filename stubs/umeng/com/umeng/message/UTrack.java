/*
 * Stand-in for Umeng push 6.0.1 (com.umeng.umsdk:push): only what the app calls.
 */
package com.umeng.message;

/**
 * Holder of the alias callback type.
 */
public class UTrack {

    /**
     * Outcome of adding or deleting an alias.
     */
    public interface ICallBack {
        void onMessage(boolean result, String message);
    }
}
