/*
 * Builds per-user ids by appending the session user id to a fixed prefix, so each user gets a
 * distinct id; for example, user 42 gets "filter_btn_42".
 */
package cn.nordalix.buildingqm.helper;

import cn.nordalix.buildingqm.biz.UserSession;

public class FilterButtonIds {

    public static String getFilterButtonId(){
        return "filter_btn_" + UserSession.getInstance().getUserId();
    }

    public static String getAreaFilterId(){
        return "area_filter_" + UserSession.getInstance().getUserId();
    }

    public static String getSyncAllButtonId(){
        return "sync_all_btn_" + UserSession.getInstance().getUserId();
    }
}
