/*
 * Plain data holder for one FILE_DOWNLOAD_LOG row, keyed by md5. It keeps up to three source urls,
 * the target path, two numeric params, the resource type and extension values, and the last error
 * text. Every field is a reference type, so any of them may be null, and each has a plain getter
 * and setter with no checks.
 */
package cn.nordalix.buildingqm.db.model;

/**
 * A file waiting to be downloaded, keyed by its md5. url1..url3 are the paths the server lists
 * for the md5; msg holds the last download error.
 * <p>
 * Entity mapped to table "FILE_DOWNLOAD_LOG".
 */
public class FileDownloadLog {

    private String md5;
    private String url1;
    private String url2;
    private String url3;
    private String path;
    /**
     * param1 and param2 are stored as given; nothing in this class reads or checks them.
     */
    private Long param1;
    private Long param2;
    private Integer resource_type;
    /**
     * extension is held as a boxed Integer, not as a text suffix.
     */
    private Integer extension;
    private String msg;

    /**
     * Arguments follow field order; url1..url3, path and msg are all Strings, so swapping two of
     * them still compiles and stores the values in the wrong columns.
     */
    public FileDownloadLog(String md5, String url1, String url2, String url3, String path, Long param1, Long param2, Integer resource_type, Integer extension, String msg) {
        this.md5 = md5;
        this.url1 = url1;
        this.url2 = url2;
        this.url3 = url3;
        this.path = path;
        this.param1 = param1;
        this.param2 = param2;
        this.resource_type = resource_type;
        this.extension = extension;
        this.msg = msg;
    }

    public FileDownloadLog() {
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2;
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3;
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

    public Integer getResource_type() {
        return resource_type;
    }

    public void setResource_type(Integer resource_type) {
        this.resource_type = resource_type;
    }

    public Integer getExtension() {
        return extension;
    }

    public void setExtension(Integer extension) {
        this.extension = extension;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
