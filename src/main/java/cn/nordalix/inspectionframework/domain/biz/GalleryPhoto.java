/*
 * Immutable pair set once in the constructor; being Serializable, it can be put into an Intent or
 * Bundle as an extra.
 */
package cn.nordalix.inspectionframework.domain.biz;

import java.io.Serializable;

/**
 * A photo for PhotoGalleryActivity: the url it can be downloaded from and its local path. The
 * gallery shows the local file when it exists and the url otherwise.
 */
public class GalleryPhoto implements Serializable {

    /**
     * Either value may be null; the class checks neither.
     */
    private final String url;
    private final String path;

    public GalleryPhoto(String url, String path) {
        this.url = url;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }
}
