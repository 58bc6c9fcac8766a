/*
 * Lazily created singleton that stores the current project id in SyncPrefs and reads it back from
 * there on every call. It holds no copy itself, so a value set before a restart is seen after it.
 */
package cn.nordalix.buildingqm.biz.manager;

import cn.nordalix.buildingqm.biz.SyncPrefs;

/**
 * The project the user works in, kept per user in the preferences so it survives a restart.
 */
public class ProjectManager {

    private static ProjectManager instance = null;

    private ProjectManager() {
    }

    public static ProjectManager getInstance() {
        if (instance == null) {
            instance = new ProjectManager();
        }
        return instance;
    }

    /**
     * The current project id, null when none has been chosen.
     */
    public Long getCurrentProjectId() {
        return SyncPrefs.getInstance().getProjectId();
    }

    /**
     * Same as getCurrentProjectId.
     */
    public Long getProjectId() {
        return getCurrentProjectId();
    }

    public void setCurrentProjectId(Long projectId) {
        // The value, null included, goes to SyncPrefs as given.
        SyncPrefs.getInstance().setProjectId(projectId);
    }
}
