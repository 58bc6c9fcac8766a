package cn.nordalix.buildingqm;

public class BuildingConstants {
    /**
     * Sentinel values meaning "no id": -1 as Integer and as Long. 0L is kept as a separate marker.
     */
    public static final Integer INVALID_ID = -1;
    public static final Long INVALID_LONG_ID = -1L;
    public static final Long ZERO_LONG_ID = 0L;
    public static String BUILDING_MODULE_NAME = "building";
    public static String HOUSE_QM_PACKAGE = "cn.nordalix.houseqm";
    public static String BUILDING_QM_PACKAGE = "cn.nordalix.buildingqm";
    /**
     * 基础公共描述部分
     */
    public static String YES_TEXT = "是";
    public static String NO_TEXT = "否";
    /**
     * The default server and the file host. The system property "buildingqm.server" points both at another server.
     */
    public static final String SERVER_URL = System.getProperty("buildingqm.server", "https://server.example");
    public static final String API_URL = System.getProperty("buildingqm.server", "https://api.example");
}
