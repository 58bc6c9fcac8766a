/*
 * Carries an area id, a project id and a category key, with boxed accessors over primitive fields.
 */
package cn.nordalix.buildingqm.domain.js;

public class StatIssueListParam {
    private long areaID;
    private long projectID;
    private String categoryKey;

    public Long getAreaID() {
        return areaID;
    }

    /**
     * The argument is unboxed into a long, so it must not be null; the getters return 0 until a
     * value is set.
     */
    public void setAreaID(Long areaID) {
        this.areaID = areaID;
    }

    public Long getProjectID() {
        return projectID;
    }

    public void setProjectID(Long projectID) {
        this.projectID = projectID;
    }

    public String getCategoryKey() {
        return categoryKey;
    }

    public void setCategoryKey(String categoryKey) {
        this.categoryKey = categoryKey;
    }
}
