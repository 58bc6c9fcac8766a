/*
 * Per-task overview of house inspection progress: int counts for houses checked, repaired,
 * approved and rejected and for the accept and watch states, plus four String percentage fields.
 * Counts and percentages are set separately through plain setters, so each percentage holds only
 * what a caller stored. A private helper, calculatePercentage, turns a count and a total into a
 * two-decimal percentage string.
 */
package cn.nordalix.buildingqm.domain.statistics;

public class StatisticsTaskHouseOverview {

    /**
     * Counts are plain ints that default to 0. Nothing checks, for example, that repaired_count
     * stays within checked_count or house_count.
     */
    private int checked_count; // 已检查数
    private int repaired_count; // 已整改数
    private int approved_count; // 已验收数
    private int house_count; // 房屋数
    private int has_issue_count; // 有问题数
    private int reject_count;   // 被驳回数
    private int accept_approved_count; // 验收通过数
    private int repair_confirm_count; // 已整改待确认数
    private int accept_has_issue_count; // 验收有问题数
    private int accept_no_issue_count; // 验收无问题数
    private int only_watch_count; // 仅查看数

    /**
     * Percentages are held as text rather than numbers, so this class does no arithmetic on them
     * and accepts any string.
     */
    private String house_checked_percent; // 已检查百分比
    private String house_repaired_percent; // 已整改百分比
    private String house_approveded_percent; // 已验收百分比
    private String house_repair_confirm_percent; // 已整改待确认百分比

    public int getChecked_count() {
        return checked_count;
    }

    public void setChecked_count(int checked_count) {
        this.checked_count = checked_count;
    }

    public int getRepair_confirm_count() {
        return repair_confirm_count;
    }

    public void setRepair_confirm_count(int repair_confirm_count) {
        this.repair_confirm_count = repair_confirm_count;
    }

    public int getAccept_has_issue_count() {
        return accept_has_issue_count;
    }

    public void setAccept_has_issue_count(int accept_has_issue_count) {
        this.accept_has_issue_count = accept_has_issue_count;
    }

    public int getAccept_no_issue_count() {
        return accept_no_issue_count;
    }

    public void setAccept_no_issue_count(int accept_no_issue_count) {
        this.accept_no_issue_count = accept_no_issue_count;
    }

    public int getOnly_watch_count() {
        return only_watch_count;
    }

    public void setOnly_watch_count(int only_watch_count) {
        this.only_watch_count = only_watch_count;
    }

    public int getReject_count() {
        return reject_count;
    }

    public void setReject_count(int reject_count) {
        this.reject_count = reject_count;
    }

    public int getRepaired_count() {
        return repaired_count;
    }

    public void setRepaired_count(int repaired_count) {
        this.repaired_count = repaired_count;
    }

    public int getApproved_count() {
        return approved_count;
    }

    public void setApproved_count(int approved_count) {
        this.approved_count = approved_count;
    }

    public int getHouse_count() {
        return house_count;
    }

    public void setHouse_count(int house_count) {
        this.house_count = house_count;
    }

    public int getHas_issue_count() {
        return has_issue_count;
    }

    public void setHas_issue_count(int has_issue_count) {
        this.has_issue_count = has_issue_count;
    }

    public int getAccept_approved_count() {
        return accept_approved_count;
    }

    public void setAccept_approved_count(int accept_approved_count) {
        this.accept_approved_count = accept_approved_count;
    }

    public String getHouse_checked_percent() {
        return house_checked_percent;
    }

    public void setHouse_checked_percent(String house_checked_percent) {
        this.house_checked_percent = house_checked_percent;
    }

    public String getHouse_repaired_percent() {
        return house_repaired_percent;
    }

    public void setHouse_repaired_percent(String house_repaired_percent) {
        this.house_repaired_percent = house_repaired_percent;
    }

    public String getHouse_approveded_percent() {
        return house_approveded_percent;
    }

    public void setHouse_approveded_percent(String house_approveded_percent) {
        this.house_approveded_percent = house_approveded_percent;
    }

    public String getHouse_repair_confirm_percent() {
        return house_repair_confirm_percent;
    }

    public void setHouse_repair_confirm_percent(String house_repair_confirm_percent) {
        this.house_repair_confirm_percent = house_repair_confirm_percent;
    }

    /**
     * Formats count as a share of total. For example, count 3 and total 8 give 3 * 100 / 8 = 37.5,
     * which is returned as "37.50%".
     */
    private String calculatePercentage(int count, int total) {
        // Starting at 0 means any case the guard skips returns "0.00%".
        float percentage = 0;
        // Checking total avoids float division by zero, which would produce Infinity or NaN text
        // instead of a number. A zero count short-circuits to the same 0 result.
        if (count != 0 && total != 0) {
            // Casting count to float before multiplying keeps the fraction: 1 * 100 / 3 gives
            // 33.333332, not the integer 33.
            percentage = (float) count * 100 / total;
        }
        // "%.2f" rounds to two decimals, "%%" adds a literal percent sign, and the default locale
        // picks the decimal separator, so 33.333332 becomes "33.33%".
        return String.format("%.2f%%", percentage);
    }
}
