/*
 * The primitive long id defaults to 0, so a building whose id was never set cannot be told apart
 * from the all-buildings entry.
 */
package cn.nordalix.buildingqm.domain.statistics;

/**
 * A building of a project in the statistics filters; id 0 stands for all buildings.
 */
public class StatisticsBuilding {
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
