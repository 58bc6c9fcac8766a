/*
 * Compares two lists without failing on null, and leaves the element-by-element check to
 * List.equals.
 */
package cn.nordalix.framework.util;

import java.util.List;

public class ListUtils {

    /**
     * Same elements in the same order; two nulls are equal, a null and a list (even an empty one)
     * are not.
     */
    public static boolean isEqual(List<?> a, List<?> b) {
        return a == null ? b == null : a.equals(b);
    }
}
