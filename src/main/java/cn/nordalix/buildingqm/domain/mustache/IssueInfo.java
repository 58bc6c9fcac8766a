/*
 * Bundles area, check item and description strings; the fields are package-private and have no
 * getters.
 */
package cn.nordalix.buildingqm.domain.mustache;

public class IssueInfo {
    String area;
    String checkItem;
    String desc;

    public IssueInfo(String area, String checkItem, String desc) {
        this.area = area;
        this.checkItem = checkItem;
        this.desc = desc;
    }
}
