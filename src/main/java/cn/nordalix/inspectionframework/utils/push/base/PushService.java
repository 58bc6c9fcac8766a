/*
 * Operations shared by every push backend and the manager.
 */
package cn.nordalix.inspectionframework.utils.push.base;

public interface PushService {
    void setDebugMode(boolean debugMode);

    void unregister();

    void bindAccount();

    void unbindAccount();
}
