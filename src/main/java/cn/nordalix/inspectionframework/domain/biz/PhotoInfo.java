/*
 * Mutable bean with a plain getter and setter for each field; no method checks or derives
 * anything, so path, url and showType can be set in any combination.
 */
package cn.nordalix.inspectionframework.domain.biz;

/**
 * A photo as the app keeps it: the md5 that names it on the server, its local path and its
 * download url. Either path or url may be empty.
 */
public class PhotoInfo {

    private String md5;
    private String path;
    private String url;
    /**
     * Starts at 0; the values it may take are not checked here.
     */
    private int showType;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }
}
