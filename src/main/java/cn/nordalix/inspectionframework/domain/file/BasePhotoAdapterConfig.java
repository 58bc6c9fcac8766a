/*
 * Options bean handed to the photo grid; each option has a getter and a setter, and its default
 * keeps the grid display-only, so a caller changes only what it needs before passing it on.
 */
package cn.nordalix.inspectionframework.domain.file;

/**
 * Options of a photo grid (ui.adapter.PhotoInfoCallback). By default the grid only shows photos,
 * in cells of the grid's own width.
 */
public class BasePhotoAdapterConfig {

    /**
     * The grid ends with an add cell and photos can be removed.
     */
    private boolean takePhoto = false;
    /**
     * Cell size in dp; 0 leaves the size to the grid.
     */
    private int photoSize = 0;
    /**
     * Photos that are only online are fetched as files, and each fetched file is reported to the
     * grid's PhotoUploadListener.
     */
    private boolean loadAsFile = false;

    public boolean isTakePhoto() {
        return takePhoto;
    }

    public void setTakePhoto(boolean takePhoto) {
        this.takePhoto = takePhoto;
    }

    /**
     * No range check: a negative size is stored as given.
     */
    public int getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(int photoSize) {
        this.photoSize = photoSize;
    }

    public boolean isLoadAsFile() {
        return loadAsFile;
    }

    public void setLoadAsFile(boolean loadAsFile) {
        this.loadAsFile = loadAsFile;
    }
}
