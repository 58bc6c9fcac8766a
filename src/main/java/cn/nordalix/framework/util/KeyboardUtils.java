/*
 * Opens and hides the soft keyboard through InputMethodManager. It also reads device facts: the
 * Android id, whether external storage is mounted, where the app's media root lies and how much
 * space is free there. getAvailableStorage measures the directory that getStoragePath picks, and
 * that choice depends on isStorageAvailable, so all three answer for the same volume. Nothing is
 * cached; every call asks the system again.
 */
package cn.nordalix.framework.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.UUID;

/**
 * Soft keyboard helpers, plus the device facts the app reads from here: device id and storage.
 */
public class KeyboardUtils {

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The request goes through the view's window token, so any view in the window that has
            // the keyboard will do. A null view or a missing service means nothing happens.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The view takes focus first, because the keyboard only opens for a focused view.
     */
    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT marks the request as not made explicitly by the user.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Settings.Secure.ANDROID_ID, or a random UUID where the system has none. The random id is not
     * kept here, so callers store it.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // Each call on a device without a system id returns a different UUID.
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    /**
     * True when the external storage is mounted read-write.
     */
    public static boolean isStorageAvailable(Context context) {
        // Read-only storage reports MEDIA_MOUNTED_READ_ONLY, which does not match here and so
        // counts as unavailable.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Root of the app's media tree: the external storage when mounted, else the app's internal files
     * directory. No trailing separator.
     */
    public static String getStoragePath(Context context) {
        File root;
        if (isStorageAvailable(context)) {
            root = Environment.getExternalStorageDirectory();
        } else {
            // The two roots are different trees, so files written under one are not found under
            // the other when the storage state changes.
            root = context.getFilesDir();
        }
        return root.getAbsolutePath();
    }

    /**
     * Free space under getStoragePath in megabytes, e.g. 1.5 GB gives 1536.
     */
    public static float getAvailableStorage(Context context) {
        StatFs statFs = new StatFs(getStoragePath(context));
        // Float division keeps fractions of a megabyte, e.g. 1.5 MB free gives 1.5.
        return statFs.getAvailableBytes() / (1024f * 1024f);
    }
}
