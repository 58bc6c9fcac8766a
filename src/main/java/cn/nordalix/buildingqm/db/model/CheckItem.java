/*
 * Holds one check item: its place in a tree (father_key, key, path, order), its team and category,
 * text fields, and update and delete timestamps, read and written through plain getters and
 * setters. equals and hashCode rest on the key alone, and getLastOrder derives and caches the
 * numeric last segment of the dotted order string through the package-level static lastOrderOf.
 */
package cn.nordalix.buildingqm.db.model;

import android.text.TextUtils;

/**
 * 检查项
*/
public class CheckItem {

    private String father_key;
    private String key;
    private String path;
    private long team_id; // 项目组id
    private String order;
    private Integer root_category_id; // 根标签id
    private String category_key; // 标签key
    private String name;
    private String desc;
    private String common_issues;
    private Long update_at;
    private Long delete_at;

    /**
     * Argument order is the field order, so callers that build items positionally must keep to it.
     */
    public CheckItem(String father_key, String key, String path, long team_id, String order, Integer root_category_id, String category_key, String name, String desc, String common_issues, Long update_at, Long delete_at) {
        this.father_key = father_key;
        this.key = key;
        this.path = path;
        this.team_id = team_id;
        this.order = order;
        this.root_category_id = root_category_id;
        this.category_key = category_key;
        this.name = name;
        this.desc = desc;
        this.common_issues = common_issues;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public CheckItem() {
    }

    public String getFather_key() {
        return father_key;
    }

    public void setFather_key(String father_key) {
        this.father_key = father_key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTeam_id() {
        return team_id;
    }

    public void setTeam_id(long team_id) {
        this.team_id = team_id;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public Integer getRoot_category_id() {
        return root_category_id;
    }

    public void setRoot_category_id(Integer root_category_id) {
        this.root_category_id = root_category_id;
    }

    public String getCategory_key() {
        return category_key;
    }

    public void setCategory_key(String category_key) {
        this.category_key = category_key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCommon_issues() {
        return common_issues;
    }

    public void setCommon_issues(String common_issues) {
        this.common_issues = common_issues;
    }

    public Long getUpdate_at() {
        return update_at;
    }

    public void setUpdate_at(Long update_at) {
        this.update_at = update_at;
    }

    public Long getDelete_at() {
        return delete_at;
    }

    public void setDelete_at(Long delete_at) {
        this.delete_at = delete_at;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CheckItem checkItem = (CheckItem) o;

        // Two items are equal exactly when their keys are equal, whatever their other fields; the
        // key of this object must be non-null or this throws NullPointerException.
        return key.equals(checkItem.key);

    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the key, so items can serve as hash set members or map
        // keys; a null key throws here too.
        return key.hashCode();
    }

    /**
     * Cache for getLastOrder; null means it has not been computed yet.
     */
    private Integer lastOrder; // order 的最后一项

    public Integer getLastOrder() {
        // Computed from the current order on the first call and returned from the field on every
        // later call.
        if (lastOrder == null) {
            lastOrder = lastOrderOf(order);
        }
        return lastOrder;
    }

    /** Also used by Category, whose order has the same form. */
    static Integer lastOrderOf(String order) {
        // Stays 0 for a null or empty order and for a last segment that is not all digits, such as
        // "1.a".
        Integer lastOrder = 0;
        if (!TextUtils.isEmpty(order)) {
            // For example "1.2.15" splits into "1", "2", "15" and gives 15; "1.2." gives 2, since
            // split drops trailing empty strings.
            String[] orderArray = order.split("\\.");
            // An order made only of dots, such as ".", splits into an empty array, so the whole
            // string is tested instead and, not being digits, yields 0.
            String lastOrderStr = orderArray.length > 0 ? orderArray[orderArray.length - 1] : order;
            boolean isNumber = TextUtils.isDigitsOnly(lastOrderStr);
            if (isNumber) {
                // A digits-only segment beyond the int range, such as "3000000000", makes parseInt
                // throw NumberFormatException.
                lastOrder = Integer.parseInt(lastOrderStr);
            }
        }
        return lastOrder;
    }
}
