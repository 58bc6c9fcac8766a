/*
 * Renders a check item's attachment page to HTML from CheckItemAttachmentTemplate.mustache,
 * passing a title, a main description and a list of description-and-photo entries. Any exception
 * is printed and yields null.
 */
package cn.nordalix.inspectionframework.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.nordalix.framework.util.FileUtils;
import cn.nordalix.inspectionframework.domain.biz.ShowDescAndPhotoInfo;

import java.util.HashMap;
import java.util.List;

public class AttachmentTemplateRenderer {

    /**
     * 渲染模板
     */
    @Nullable
    public static String render(Context context, String title, String mainDesc, List<ShowDescAndPhotoInfo> data) {
        HashMap<String, Object> params = buildParams(title, mainDesc, data);
        String pageContent = null;
        try {
            // The template file name is passed to FileUtils.openReader as it stands, with no
            // directory prefix.
            pageContent = com.samskivert.mustache.Mustache.compiler()
                    .compile(FileUtils.openReader(context, TemplateInfo.FILE))
                    .execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageContent;
    }

    private static HashMap<String, Object> buildParams(String title, String mainDesc, List<ShowDescAndPhotoInfo> data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TemplateInfo.PARAM_TITLE, title);
        params.put(TemplateInfo.PARAM_MAIN_DESCRIPTION, mainDesc);
        // A list value lets a Mustache section in the template repeat once per entry.
        params.put(TemplateInfo.PARAM_DATA, data);
        return params;
    }

    private interface TemplateInfo {
        String FILE = "CheckItemAttachmentTemplate.mustache";

        String PARAM_TITLE = "title";
        String PARAM_MAIN_DESCRIPTION = "mainDesc";
        String PARAM_DATA = "data";
    }
}
