/*
 * Checks strings for emptiness and creates random UUIDs. The UUID method has three names, and each
 * returns a fresh UUID.randomUUID string.
 */
package cn.nordalix.framework.util;

import java.util.UUID;

public class StringUtil {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * A random UUID in its 36-character form, e.g. "3f2b...-...".
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    public static String createUuid() {
        return generateUuid();
    }

    public static String randomUuid() {
        return generateUuid();
    }
}
