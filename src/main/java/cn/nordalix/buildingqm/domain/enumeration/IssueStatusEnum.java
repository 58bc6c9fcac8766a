/*
 * Maps numeric issue status codes to labels read from string resources, with lookups that never
 * return null.
 */
package cn.nordalix.buildingqm.domain.enumeration;

import cn.nordalix.buildingqm.R;
import cn.nordalix.inspectionframework.AppContext;

/**
 * 问题状态
 */
public enum IssueStatusEnum {
    /**
     * Labels are fetched once when the enum class initializes, so AppContext must already hold a
     * context before any constant is first used.
     */
    RECORD(10, AppContext.getContext().getString(R.string.record)),
    WAIT_APPOINT(20, AppContext.getContext().getString(R.string.wait_appoint)),
    WAIT_REPAIR(30, AppContext.getContext().getString(R.string.wait_repair)),
    WAIT_AUDIT(50, AppContext.getContext().getString(R.string.wait_audit)),
    PASS_AUDIT(60, AppContext.getContext().getString(R.string.pass_audit)),
    NO_AUDIT(601, AppContext.getContext().getString(R.string.no_audit)),
    CANCEL(70, AppContext.getContext().getString(R.string.had_cancel));

    private final int key;

    private final String value;

    IssueStatusEnum(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    /**
     * Linear scan over values(); an unknown key such as 40 yields RECORD rather than null.
     */
    public static IssueStatusEnum getEnum(int key) {
        for (IssueStatusEnum issueStatusEnum : values()) {
            if (key == issueStatusEnum.getKey()) {
                return issueStatusEnum;
            }
        }

        return RECORD; // 默认
    }

    public static String getValue(int key) {
        for (IssueStatusEnum issueStatusEnum : values()) {
            if (issueStatusEnum.getKey() == key) {
                return issueStatusEnum.getValue();
            }
        }

        // Unlike getEnum, an unknown key yields this fixed fallback text instead of a status
        // label.
        return "未定义";
    }

    @Override
    public String toString() {
        // Joins code and label with a colon, so WAIT_REPAIR prints 30 followed by its label.
        return key + ":" + this.value;
    }

}
