/*
 * Reports which app build this is and its code. The flavor string is fixed to
 * "buildingqm_release", so getAppType always returns 2 and getAppCode always returns "gcgl".
 */
package cn.nordalix.buildingqm.helper;

import java.util.ArrayList;
import java.util.List;

public class AppTypeHelper {

    // 3: houseqm 版本, 2: buildingqm 版本, 0: 其它
    public static int getAppType() {
        String productFlavor = "buildingqm_release";
        if (productFlavor.startsWith("houseqm")) {
            return 3;
        } else if (productFlavor.startsWith("buildingqm")) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns a new mutable list on each call holding 26 and 28, the same values
     * ItemTypeChecks.isSpecialType accepts.
     */
    public static List<Integer> getSpecialItemTypes() {
        List<Integer> itemTypeList = new ArrayList<>();
        itemTypeList.add(26);
        itemTypeList.add(28);
        return itemTypeList;
    }

    public static String getAppCode() {
        String appCode = "";
        if (AppTypeHelper.getAppType() == 2) {
            appCode = "gcgl";
        } else if (AppTypeHelper.getAppType() == 3) {
            appCode = "ydyf";
        }
        return appCode;
    }
}
