/*
 * Converts between comma-separated id strings and lists, and compares two such strings regardless
 * of order. It also cuts long lists into parts for IN conditions and builds LIKE patterns. Every
 * parser goes through stringToList, so all share its trimming and its dropping of empty parts. The
 * many alias methods only forward, and no state is held.
 */
package cn.nordalix.inspectionframework.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for the comma-separated id lists the app stores in single columns, e.g. "3,7,12", and
 * for splitting long lists before they go into an SQL IN condition.
 */
public class ListUtils {

    /**
     * Largest number of values one IN condition gets; SQLite allows 999 parameters per statement.
     */
    private static final int PARTITION_SIZE = 500;

    /**
     * The private constructor means the class is used only through its static methods.
     */
    private ListUtils() {
    }

    /**
     * Splits "a,b,c" into its trimmed, non-empty parts. Null or "" gives an empty list.
     */
    public static List<String> stringToList(String text) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        // split drops trailing empty strings and the check below drops the rest, so " 3,,7, "
        // gives ["3", "7"].
        for (String part : text.split(",")) {
            String value = part.trim();
            if (!value.isEmpty()) {
                list.add(value);
            }
        }
        return list;
    }

    /**
     * Parses "3,7,12" into [3, 7, 12] in the given order. Null or "" gives an empty list. The list
     * is a new ArrayList that callers may change.
     */
    public static List<Long> parseLongList(String ids) {
        List<Long> list = new ArrayList<>();
        for (String value : stringToList(ids)) {
            // A part that is not a whole number, such as "x" or "3.5", throws
            // NumberFormatException, as does one outside the long range.
            list.add(Long.valueOf(value));
        }
        return list;
    }

    /**
     * Same as parseLongList.
     */
    public static List<Long> parseIdList(String ids) {
        return parseLongList(ids);
    }

    /**
     * Same as parseLongList.
     */
    public static List<Long> splitIds(String ids) {
        return parseLongList(ids);
    }

    /**
     * Same as parseLongList.
     */
    public static List<Long> splitIdsToList(String ids) {
        return parseLongList(ids);
    }

    /**
     * Same as parseLongList.
     */
    public static List<Long> toLongList(String ids) {
        return parseLongList(ids);
    }

    /**
     * Parses "1,2,3" into [1, 2, 3]. Null or "" gives an empty list.
     */
    public static List<Integer> parseIntList(String values) {
        List<Integer> list = new ArrayList<>();
        for (String value : stringToList(values)) {
            // The same holds for ints: "3000000000" throws NumberFormatException because it
            // exceeds Integer.MAX_VALUE.
            list.add(Integer.valueOf(value));
        }
        return list;
    }

    /**
     * Joins [3, 7, 12] into "3,7,12". Null or empty gives "".
     */
    public static String joinIds(List<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return "";
        }
        // Each id is written with its toString and no spaces, so the result parses back with
        // parseLongList.
        return TextUtils.join(",", ids);
    }

    /**
     * Same as joinIds.
     */
    public static String joinIdList(List<Long> ids) {
        return joinIds(ids);
    }

    /**
     * True when both strings name the same ids, in any order: "3,7" and "7,3" are the same, and
     * null equals "".
     */
    public static boolean isSameIdList(String ids1, String ids2) {
        List<Long> list1 = parseLongList(ids1);
        List<Long> list2 = parseLongList(ids2);
        // Sorting is numeric, so "10,2" and "2,10" match. Duplicates count, so "3,3,7" and "3,7"
        // do not.
        Collections.sort(list1);
        Collections.sort(list2);
        return list1.equals(list2);
    }

    /**
     * Same as isSameIdList.
     */
    public static boolean isSameIdString(String ids1, String ids2) {
        return isSameIdList(ids1, ids2);
    }

    /**
     * Cuts the list into consecutive parts of at most 500 elements, in order. An empty list gives
     * no parts.
     */
    public static <T> List<List<T>> partition(List<T> list) {
        List<List<T>> parts = new ArrayList<>();
        for (int start = 0; start < list.size(); start += PARTITION_SIZE) {
            // Each part is copied out of the subList view, so the parts stay valid if the source
            // list changes later. For example, 1200 elements give parts of 500, 500 and 200.
            parts.add(new ArrayList<>(list.subList(start, Math.min(start + PARTITION_SIZE, list.size()))));
        }
        return parts;
    }

    /**
     * Same as partition.
     */
    public static <T> List<List<T>> split(List<T> list) {
        return partition(list);
    }

    /**
     * LIKE pattern for a value inside a delimited column: the value with the separator on both
     * sides and "%" around that. ("7", "/") gives "%/7/%", which matches the path "/1/7/9/"; with
     * "" as separator it gives "%7%".
     */
    public static String toLikePattern(String value, String separator) {
        // The separators on both sides keep "7" from matching inside "17" or "71". For the same
        // reason, the column value must begin and end with the separator for its first and last
        // values to match.
        return "%" + separator + value + separator + "%";
    }
}
