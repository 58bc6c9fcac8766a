/*
 * Stand-in for the Pgyer update SDK (com.pgyersdk): only what the app calls.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answer of an update check made with PgyUpdateManager.register. An available update comes as a
 * JSON string with versionName, releaseNote and downloadURL, which getAppBeanFromString reads.
 */
public abstract class UpdateManagerListener {

    public abstract void onNoUpdateAvailable();

    public abstract void onUpdateAvailable(String result);

    /**
     * Returns null if the string is not such a JSON object.
     */
    public static AppBean getAppBeanFromString(String result) {
        try {
            JSONObject object = new JSONObject(result);
            return new AppBean(object.optString("versionName"), object.optString("releaseNote"),
                    object.optString("downloadURL"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Hands the download address to the system, which downloads it in the browser.
     */
    public static void startDownloadTask(Activity activity, String downloadUrl) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
    }
}
