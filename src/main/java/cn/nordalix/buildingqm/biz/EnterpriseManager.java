/*
 * Lazily created singleton that gets the enterprise url from UserSession on every call, so it
 * keeps no state of its own.
 */
package cn.nordalix.buildingqm.biz;

/**
 * The enterprise the user signed in with.
 */
public class EnterpriseManager {

    private static EnterpriseManager instance = null;

    private EnterpriseManager() {
    }

    public static EnterpriseManager getInstance() {
        // Created on the first call; later calls return that one instance.
        if (instance == null) {
            instance = new EnterpriseManager();
        }
        return instance;
    }

    /**
     * The enterprise server url saved at login, "" when the login had none.
     */
    public String getEnterpriseUrl() {
        return UserSession.getInstance().getEnterpriseUrl();
    }
}
