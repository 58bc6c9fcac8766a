package cn.nordalix.inspectionframework.sync.api;

/**
 * The name the login screen gives SyncApiClient when it switches servers.
 */
public class FrameworkApiClient extends SyncApiClient {
}
