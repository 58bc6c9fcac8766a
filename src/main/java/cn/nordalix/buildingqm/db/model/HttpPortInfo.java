/*
 * Plain data holder for one HTTP_PORT_INFO row: an id, a port_id, two text params and an updated
 * value, each with a getter and setter. The no-argument constructor leaves every field null.
 */
package cn.nordalix.buildingqm.db.model;

/**
 * The time of the last sync of one server port (and its parameters).
 * <p>
 * Entity mapped to table "HTTP_PORT_INFO".
 */
public class HttpPortInfo {

    private Long id;
    /**
     * Boxed Integer; unboxing a null port_id to int throws NullPointerException.
     */
    private Integer port_id;
    private String param1;
    private String param2;
    /**
     * updated is a Long kept exactly as set; nothing here compares it or moves it forward.
     */
    private Long updated;

    public HttpPortInfo(Long id, Integer port_id, String param1, String param2, Long updated) {
        this.id = id;
        this.port_id = port_id;
        this.param1 = param1;
        this.param2 = param2;
        this.updated = updated;
    }

    public HttpPortInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getPort_id() {
        return port_id;
    }

    public void setPort_id(Integer port_id) {
        this.port_id = port_id;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public Long getUpdated() {
        return updated;
    }

    public void setUpdated(Long updated) {
        this.updated = updated;
    }

}
