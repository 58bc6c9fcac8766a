/*
 * Stand-in for the Xiaomi push SDK (MiPush): only what the app calls.
 */
package com.xiaomi.channel.commonutils.logger;

/**
 * Receives the push client's log lines once set with com.xiaomi.mipush.sdk.Logger.setLogger.
 */
public interface LoggerInterface {

    void setTag(String tag);

    void log(String content);

    void log(String content, Throwable t);
}
