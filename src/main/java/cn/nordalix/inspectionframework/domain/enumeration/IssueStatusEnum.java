/*
 * Maps integer issue status codes to display labels, which are read from the app's string
 * resources when the enum class first loads, so the application context must already be available
 * by then. Both lookups scan every constant in declaration order.
 */
package cn.nordalix.inspectionframework.domain.enumeration;

import cn.nordalix.inspectionframework.AppContext;
import cn.nordalix.inspectionframework.R;

public enum  IssueStatusEnum {
    ALL(-1, AppContext.getContext().getString(R.string.all)),
    RECORD(0, AppContext.getContext().getString(R.string.record)),
    WAIT_APPOINT(1, AppContext.getContext().getString(R.string.wait_appoint)),
    WAIT_REPAIR(2, AppContext.getContext().getString(R.string.wait_repair)),
    WAIT_REPAIR_RECENT(21, AppContext.getContext().getString(R.string.wait_repair_recent)),
    WAIT_REPAIR_OVERDUE(22, AppContext.getContext().getString(R.string.wait_repair_overdue)),
    WAIT_AUDIT(3, AppContext.getContext().getString(R.string.wait_audit)),
    PASS_AUDIT(4, AppContext.getContext().getString(R.string.pass_audit)),
    NO_AUDIT(41, AppContext.getContext().getString(R.string.no_audit)),
    CANCEL(5, AppContext.getContext().getString(R.string.had_cancel));

    private final int key;
    private final String value;

    IssueStatusEnum(int k, String v) {
        key = k;
        value = v;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * An unknown key falls back to RECORD instead of returning null; for example, getEnum(7) gives
     * RECORD.
     */
    public static IssueStatusEnum getEnum(int key) {
        for (IssueStatusEnum ise : values()) {
            if (key == ise.getKey()) {
                return ise;
            }
        }
        return RECORD;
    }

    public static String getValue(int key) {
        for (IssueStatusEnum ise : values()) {
            if (ise.getKey() == key) {
                return ise.getValue();
            }
        }
        // An unknown key yields this fixed label instead of null, so callers can always display
        // the result.
        return "未定义";
    }

    @Override
    public String toString() {
        // Joins the key and label with a colon, e.g. key 21 followed by ":" and its label.
        return key + ":" + value;
    }
}
