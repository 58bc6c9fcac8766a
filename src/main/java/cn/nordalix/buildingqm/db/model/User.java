/*
 * Plain data holder for one USER row: id, user name, real name, email, mobile and update and
 * delete values, each with a getter and setter, plus one field, spell, kept only in memory. All
 * fields are reference types, so any may be null.
 */
package cn.nordalix.buildingqm.db.model;

/**
 * A project member as the server lists it.
 * <p>
 * Entity mapped to table "USER".
 */
public class User {

    private Long id;
    private String user_name;
    private String real_name;
    private String email;
    private String mobile;
    private Long update_at;
    /**
     * delete_at is a boxed Long; this class only stores it and does not hide rows that have one.
     */
    private Long delete_at;

    /**
     * Pinyin initials of real_name, set by the person list for sorting and the index bar. Not a
     * column.
     */
    private transient String spell;

    /**
     * spell is not an argument, so a User built here, or by the no-argument constructor, has spell
     * null until setSpell is called.
     */
    public User(Long id, String user_name, String real_name, String email, String mobile, Long update_at, Long delete_at) {
        this.id = id;
        this.user_name = user_name;
        this.real_name = real_name;
        this.email = email;
        this.mobile = mobile;
        this.update_at = update_at;
        this.delete_at = delete_at;
    }

    public User() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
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

    public String getSpell() {
        return spell;
    }

    /**
     * The value is stored as given; nothing here derives it from real_name or checks that it
     * matches.
     */
    public void setSpell(String spell) {
        this.spell = spell;
    }

}
