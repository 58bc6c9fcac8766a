/*
 * Turns a delimited text column into a list: split cuts value on separator, trims each piece and
 * keeps only pieces with text left, and splitIds parses each kept piece as a long. Both build a
 * fresh list on every call and never return null.
 */
package cn.nordalix.buildingqm.db.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the list columns of the entities: id paths such as "/1/7/" and comma lists such as
 * "12,15".
 */
final class ColumnLists {

    private ColumnLists() {
    }

    /**
     * The non-empty parts of value, trimmed: split("/1/7/", "/") gives ["1", "7"]. Null or empty
     * value gives [].
     */
    static List<String> split(String value, String separator) {
        List<String> partList = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            // String.split reads separator as a regular expression, so "/" and "," work as written
            // but "." or "|" would need escaping.
            for (String part : value.split(separator)) {
                if (!TextUtils.isEmpty(part.trim())) {
                    partList.add(part.trim());
                }
            }
        }
        return partList;
    }

    /** The parts of value as ids: splitIds("12,15", ",") gives [12, 15]. */
    static List<Long> splitIds(String value, String separator) {
        List<Long> idList = new ArrayList<>();
        for (String part : split(value, separator)) {
            // A piece such as "7a" throws NumberFormatException, which is not caught here, so one
            // bad piece fails the whole list.
            idList.add(Long.valueOf(part));
        }
        return idList;
    }
}
