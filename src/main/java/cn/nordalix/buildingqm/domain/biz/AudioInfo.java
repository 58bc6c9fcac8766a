/*
 * Plain mutable holder for one audio clip's location, checksum, creation time and sync state, with
 * no logic beyond its getters and setters; reference fields start null and sync_flag starts false.
 */
package cn.nordalix.buildingqm.domain.biz;

/**
 * One audio clip: local path (or url), file md5, creation time in ms, and whether it has been
 * synced already.
 */
public class AudioInfo {
    private String path;
    private String md5;
    /**
     * Boxed Long, so an unset creation time reads as null rather than 0, and unboxing it before it
     * is set throws.
     */
    private Long createTime;
    private boolean sync_flag;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public boolean isSync_flag() {
        return sync_flag;
    }

    public void setSync_flag(boolean sync_flag) {
        this.sync_flag = sync_flag;
    }
}
