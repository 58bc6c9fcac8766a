/*
 * Pairs a display label with a primitive int value; an unset value reads 0, and nothing here keeps
 * values unique across options.
 */
package cn.nordalix.buildingqm.domain.statistics;

/**
 * A date range option: its label and the date_type value sent for it.
 */
public class StatisticsDateRange {
    private String text;
    private int value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
