/*
 * Exposes one Gson for the whole app; getGson and getInstance return the same object.
 */
package cn.nordalix.framework.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * One shared Gson with default settings; the JSON names are the Java field names.
 */
public class GsonUtils {

    /**
     * Gson instances are thread-safe, so a single shared one serves all threads.
     */
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }

    public static String toJson(Object object) {
        // A null object gives the text "null".
        return GSON.toJson(object);
    }

    /**
     * Throws a JsonParseException or IllegalStateException when json is not a JSON object.
     */
    public static JsonObject parseJsonObject(String json) {
        return new JsonParser().parse(json).getAsJsonObject();
    }
}
