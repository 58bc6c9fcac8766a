/*
 * File helpers that report failure as a boolean where they can, plus a reader on app assets.
 * closeQuietly is package-private so other helpers in this package can use it.
 */
package cn.nordalix.framework.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

public class FileUtils {

    /**
     * Copies the file, creating the target's directories. An existing target is overwritten.
     * Returns false when the copy fails.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        // Declared outside try so finally can close whichever stream was opened.
        InputStream in = null;
        OutputStream out = null;
        try {
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the file.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Each stream is closed on its own, so a failure to open one still closes the other.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * True when path names an existing file (not a directory). A null or empty path gives false.
     */
    public static boolean isFileExist(String path) {
        if (StringUtil.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    /**
     * Returns false when the rename fails, e.g. across file systems.
     */
    public static boolean renameFile(String oldPath, String newPath) {
        // renameTo reports failure through its result instead of throwing.
        return new File(oldPath).renameTo(new File(newPath));
    }

    public static String getFileMd5(File file) {
        return Md5Utils.getFileMd5(file);
    }

    /**
     * Opens a UTF-8 reader on a file in the app's assets, e.g. "template/about_us.mustache". The
     * caller closes it.
     */
    public static Reader openReader(Context context, String assetPath) throws IOException {
        // UnsupportedEncodingException is an IOException, so it leaves through the declared
        // throws.
        return new InputStreamReader(context.getAssets().open(assetPath), "UTF-8");
    }

    /**
     * Close errors are swallowed, so cleanup in finally cannot replace the exception being thrown.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
