/*
 * Stand-in for the Pgyer update SDK (com.pgyersdk): only what the app calls.
 */
package com.pgyersdk.javabean;

/**
 * A published version of the app: its name, what changed, and where to download it.
 */
public class AppBean {
    private final String versionName;
    private final String releaseNote;
    private final String downloadURL;

    public AppBean(String versionName, String releaseNote, String downloadURL) {
        this.versionName = versionName;
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
