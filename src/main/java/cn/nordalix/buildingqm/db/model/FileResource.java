/*
 * Plain data holder for one FILE_RESOURCE row: md5, source url, stored path and resource type,
 * each with a getter and setter, plus an all-field constructor and an empty one.
 */
package cn.nordalix.buildingqm.db.model;

/**
 * A file known on this device: its md5, where it came from and where it is stored.
 * <p>
 * Entity mapped to table "FILE_RESOURCE".
 */
public class FileResource {

    private String md5;
    private String url;
    private String path;
    /**
     * Boxed Integer, so it can be null; callers unboxing it to int must check first or get a
     * NullPointerException.
     */
    private Integer resourceType;

    /**
     * md5, url and path are all Strings, so their order here matters and is not checked.
     */
    public FileResource(String md5, String url, String path, Integer resourceType) {
        this.md5 = md5;
        this.url = url;
        this.path = path;
        this.resourceType = resourceType;
    }

    public FileResource() {
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getResourceType() {
        return resourceType;
    }

    public void setResourceType(Integer resourceType) {
        this.resourceType = resourceType;
    }

}
