/*
 * Stand-in for Umeng push 6.0.1 (com.umeng.umsdk:push): only what the app calls.
 */
package com.umeng.message;

/**
 * Outcome of enabling or disabling push.
 */
public interface IUmengCallback {

    void onSuccess();

    void onFailure(String s, String s1);
}
