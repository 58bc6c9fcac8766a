/*
 * Normalizes an integer issue status code with one static switch, so callers can treat every
 * unlisted code as one shared fallback value.
 */
package cn.nordalix.buildingqm.biz.issueappoint;

public class StatusCodeMapper {
    // Known status codes map to themselves, any other code becomes 990
    public static int mapStatusCode(int statusCode) {
        switch (statusCode) {
            case 10:
                return 10;
            case 20:
                return 20;
            case 30:
                return 30;
            case 50:
                return 50;
            case 60:
                return 60;
            case 70:
                return 70;
            // Zero, negative numbers and unlisted positive codes such as 40 all end up here.
            default:
                return 990;
        }
    }

}
