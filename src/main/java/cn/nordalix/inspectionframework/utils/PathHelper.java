/*
 * Static holder with a private constructor; its only method returns a fixed relative folder name,
 * not a file-system path.
 */
package cn.nordalix.inspectionframework.utils;

/**
 * Locations the framework reads its files from.
 */
public class PathHelper {

    private PathHelper() {
    }

    /**
     * The asset folder of the page templates, without a trailing "/" (AboutUsRenderer adds it).
     */
    public static String getTemplateDir() {
        return "template";
    }
}
