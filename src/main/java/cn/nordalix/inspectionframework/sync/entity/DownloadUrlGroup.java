/*
 * Mutable bean for one batch; fileType is a boxed Integer, so a group never set has null rather
 * than 0.
 */
package cn.nordalix.inspectionframework.sync.entity;

import java.util.List;

/**
 * One batch of md5s whose download urls are asked for together. fileType 2 asks for webp, 1 for
 * the file as it is.
 */
public class DownloadUrlGroup {
    private Integer fileType;
    private List<String> md5List;

    public Integer getFileType() {
        return fileType;
    }

    public void setFileType(Integer fileType) {
        this.fileType = fileType;
    }

    public List<String> getMd5List() {
        return md5List;
    }

    public void setMd5List(List<String> md5List) {
        this.md5List = md5List;
    }
}
