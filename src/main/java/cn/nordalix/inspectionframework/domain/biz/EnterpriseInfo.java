/*
 * Read-only holder with no setters and no constructor arguments, so both fields stay null unless a
 * deserializer fills them directly.
 */
package cn.nordalix.inspectionframework.domain.biz;

/**
 * One enterprise of the enterprise list: its id, as the user types it at login, and the base url
 * of the server that serves it. Field names are the JSON names the server sends.
 */
public class EnterpriseInfo {

    private String enterprise_id;
    private String server_url;

    public String getEnterprise_id() {
        return enterprise_id;
    }

    public String getServer_url() {
        return server_url;
    }
}
