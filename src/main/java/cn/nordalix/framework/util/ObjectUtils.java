/*
 * Compares two objects without failing on null, with equals as a second name; the left value's
 * equals method decides.
 */
package cn.nordalix.framework.util;

public class ObjectUtils {

    /**
     * Null-safe equals: two nulls are equal, a null and a value are not. Values of different boxed
     * types, such as 2 and 2L, are not equal.
     */
    public static boolean isEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equals(Object a, Object b) {
        return isEqual(a, b);
    }
}
