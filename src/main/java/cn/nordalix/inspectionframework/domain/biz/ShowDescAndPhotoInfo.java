/*
 * Immutable value set once in the constructor and read through bean getters, which let a template
 * resolve the properties by name.
 */
package cn.nordalix.inspectionframework.domain.biz;

/**
 * One attachment of a description page: its text and its photo. photoPath is a "file://" url when
 * localFile is true, else the path as stored. AttachmentTemplateRenderer hands these to the
 * template, which reads desc, photoPath and localFile.
 */
public class ShowDescAndPhotoInfo {

    private final String desc;
    private final String photoPath;
    private final boolean localFile;

    public ShowDescAndPhotoInfo(String desc, String photoPath, boolean localFile) {
        this.desc = desc;
        this.photoPath = photoPath;
        this.localFile = localFile;
    }

    public String getDesc() {
        return desc;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public boolean isLocalFile() {
        return localFile;
    }
}
