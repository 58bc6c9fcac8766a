/*
 * Stand-in for the Xiaomi push SDK (MiPush): only what the app calls.
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * A pushed message as the receiver gets it. This stand-in has no push server, so no message ever
 * arrives; the type is here for the receiver's callbacks.
 */
public class MiPushMessage implements Serializable {
}
