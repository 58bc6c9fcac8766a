/*
 * Classifies numeric item types into groups using fixed switch tables. Types 22 and 23 are pending
 * and 24 and 25 are finished. In-progress accepts all four, so it is exactly the union of the
 * pending and finished groups. Special types 26 and 28 match the list from
 * AppTypeHelper.getSpecialItemTypes, and any other value returns false from every check.
 */
package cn.nordalix.buildingqm.helper;

public class ItemTypeChecks {

    public static boolean isInProgressType(int itemType) {
        boolean flag = false;
        switch (itemType) {
            case 22:
            case 23:
            case 24:
            case 25:
                flag = true;
                break;
            default:
                break;
        }
        return flag;
    }

    public static boolean isFinishedType(int itemType) {
        boolean flag = false;
        switch (itemType) {
            case 24:
            case 25:
                flag = true;
                break;
            default:
                break;
        }
        return flag;
    }

    public static boolean isPendingType(int itemType) {
        boolean flag = false;
        switch (itemType) {
            case 22:
            case 23:
                flag = true;
                break;
            default:
                break;
        }
        return flag;
    }

    public static boolean isSpecialType(int itemType) {
        boolean flag = false;
        switch (itemType) {
            case 26:
            case 28:
                flag = true;
                break;
            default:
                break;
        }
        return flag;
    }

}
