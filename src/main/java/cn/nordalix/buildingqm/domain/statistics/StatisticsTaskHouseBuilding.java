/*
 * Only id and name come with the building itself; until the later setters run, taskCategoryCls
 * reads 0 and the overview reads null, so display code must handle both.
 */
package cn.nordalix.buildingqm.domain.statistics;

/**
 * A building of a task in the house statistics. The task's category class and the building's
 * overview are filled in by the app after the list arrives.
 */
public class StatisticsTaskHouseBuilding {
    private long id;
    private String name;
    /**
     * Same int type as StatisticsTask.category_cls, so a task's value can be stored here
     * unchanged.
     */
    private int taskCategoryCls;
    /**
     * Same type as StatisticsTaskHouseOverviewResponse.item, held once per building.
     */
    private StatisticsTaskHouseOverview statisticsTaskHouseOverview;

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

    public int getTaskCategoryCls() {
        return taskCategoryCls;
    }

    public void setTaskCategoryCls(int taskCategoryCls) {
        this.taskCategoryCls = taskCategoryCls;
    }

    public StatisticsTaskHouseOverview getStatisticsTaskHouseOverview() {
        return statisticsTaskHouseOverview;
    }

    public void setStatisticsTaskHouseOverview(StatisticsTaskHouseOverview statisticsTaskHouseOverview) {
        this.statisticsTaskHouseOverview = statisticsTaskHouseOverview;
    }
}
