/*
 * Pairs a name with a value in package-private fields that have no accessors.
 */
package cn.nordalix.buildingqm.domain.mustache;

public class Meter {
    String name;
    String value;

    public Meter(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
