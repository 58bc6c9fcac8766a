/*
 * Stand-in for Umeng push 6.0.1 (com.umeng.umsdk:push): only what the app calls.
 */
package com.umeng.message;

/**
 * Outcome of a push registration: the device token on success.
 */
public interface IUmengRegisterCallback {

    void onSuccess(String deviceToken);

    void onFailure(String s, String s1);
}
