/*
 * Null-tolerant collection helpers.
 */
package cn.nordalix.framework.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CollectionUtils {

    /**
     * True for null or for a collection without elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * Joins the elements with the separator, e.g. ("-", [a, b, c]) gives "a-b-c". A null or empty
     * list gives "".
     */
    public static String join(String separator, List<String> list) {
        StringBuilder sb = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    sb.append(separator);
                }
                // A null element is appended as "null".
                sb.append(list.get(i));
            }
        }
        return sb.toString();
    }

    /**
     * Splits the list into consecutive sublists of at most size elements, the last one possibly
     * shorter. For example, 120 elements with size 50 give 50, 50 and 20. A null list gives no
     * sublists.
     */
    public static <T> List<List<T>> partition(int size, List<T> list) {
        List<List<T>> result = new ArrayList<>();
        if (list != null) {
            // size must be at least 1.
            for (int i = 0; i < list.size(); i += size) {
                // Each sublist is copied into a new ArrayList, so changing the result does not
                // touch list.
                result.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
            }
        }
        return result;
    }
}
