/*
 * Computes MD5 digests of a file's bytes or of a string's UTF-8 bytes and renders them through
 * toHex. The file variant reads the file in 8 KB chunks, so a large file is never held in memory
 * whole. Any failure there becomes "".
 */
package cn.nordalix.framework.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 digests as 32 lowercase hex digits.
 */
public class Md5Utils {

    /**
     * Returns "" when the file can't be read.
     */
    public static String getFileMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Only the first len bytes of the buffer are new on this pass; the rest is left
                // over from the previous read.
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    /**
     * Digest of the UTF-8 bytes of text.
     */
    public static String getMd5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (Exception e) {
            // A null text also ends here, because its NullPointerException is caught along with
            // everything else.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask makes the byte unsigned: -1 becomes 255 and prints "ff", where the
            // sign-extended int would print "ffffffff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
