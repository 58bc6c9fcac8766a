/*
 * Detects MIUI once, when the singleton is built, by reading a system property through reflection
 * on android.os.SystemProperties. The result is kept in a final field, so later isXiaomi calls do
 * no further work.
 */
package cn.nordalix.framework.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor ROM the device runs. Only MIUI is told apart (for Xiaomi push).
 */
public class RomUtil {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    private static RomUtil instance;

    private final boolean xiaomi;

    private RomUtil() {
        // An unset property reads as "" and a failed reflective lookup gives null; both count as
        // not MIUI.
        xiaomi = !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
    }

    /**
     * The ROM is read once; context is not kept.
     */
    public static synchronized RomUtil getInstance(Context context) {
        // Because the method is synchronized, concurrent first calls build only one instance.
        if (instance == null) {
            instance = new RomUtil();
        }
        return instance;
    }

    /**
     * True on MIUI, which sets ro.miui.ui.version.name.
     */
    public boolean isXiaomi() {
        return xiaomi;
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
