/*
 * Turns bridge JSON from the web page into domain objects and never returns null. When parsing
 * fails, the exception is printed and the object keeps whatever fields were set before the
 * failure.
 */
package cn.nordalix.inspectionframework.utils;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.inspectionframework.domain.js.ErrorEvent;
import cn.nordalix.inspectionframework.domain.js.JsCallNativeMessage;

import com.google.gson.JsonObject;

public class JsMessageParser {

    public static JsCallNativeMessage parseCallNativeMessage(String json){
        JsCallNativeMessage message = new JsCallNativeMessage();
        try {
            JsonObject object = GsonUtils.parseJsonObject(json);
            message.setAction(object.get("action").getAsString());
            // If "data" is missing or is not a JSON object, this throws, leaving action set and
            // data null.
            message.setData(object.getAsJsonObject("data").toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    public static ErrorEvent parseErrorEvent(String json){
        ErrorEvent event = new ErrorEvent();
        try {
            event = GsonUtils.getGson().fromJson(json, ErrorEvent.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }
}
