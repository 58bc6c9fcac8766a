/*
 * Mutable id and name pair; the primitive long id defaults to 0 and the name to null until set.
 */
package cn.nordalix.buildingqm.domain.statistics;

/**
 * A project the user may see statistics of.
 */
public class StatisticsProject {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
