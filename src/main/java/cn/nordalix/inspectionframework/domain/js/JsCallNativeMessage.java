/*
 * Envelope of one page message; data stays a raw JSON string here and must be parsed again into
 * the type of its action, such as ErrorEvent.
 */
package cn.nordalix.inspectionframework.domain.js;

/**
 * A message the statistics page sends to the app: an action name and its data as a JSON string.
 */
public class JsCallNativeMessage {

    private String action;
    private String data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
