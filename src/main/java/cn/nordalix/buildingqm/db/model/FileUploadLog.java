/*
 * Plain data holder for one FILE_UPLOAD_LOG row, keyed by md5: the target url, the local path, two
 * numeric params and the last error text, each with a getter and setter and no checks. All fields
 * are reference types and start null under the no-argument constructor.
 */
package cn.nordalix.buildingqm.db.model;

/**
 * A local file waiting to be uploaded, keyed by its md5; msg holds the last upload error.
 * <p>
 * Entity mapped to table "FILE_UPLOAD_LOG".
 */
public class FileUploadLog {

    private String md5;
    private String url;
    private String path;
    private Long param1;
    private Long param2;
    /**
     * msg is only stored here; nothing in this class sets or clears it on its own.
     */
    private String msg;

    /**
     * The three String arguments come first, md5, url, then path, and the compiler cannot tell
     * them apart.
     */
    public FileUploadLog(String md5, String url, String path, Long param1, Long param2, String msg) {
        this.md5 = md5;
        this.url = url;
        this.path = path;
        this.param1 = param1;
        this.param2 = param2;
        this.msg = msg;
    }

    public FileUploadLog() {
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

    public Long getParam1() {
        return param1;
    }

    public void setParam1(Long param1) {
        this.param1 = param1;
    }

    public Long getParam2() {
        return param2;
    }

    public void setParam2(Long param2) {
        this.param2 = param2;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
