/*
 * Renders the About Us page as an HTML string from the about_us.mustache template in PathHelper's
 * template directory, filling in the image path, app name and version. Any failure while opening,
 * compiling or executing the template is printed and turns into a null result.
 */
package cn.nordalix.inspectionframework.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import cn.nordalix.framework.util.FileUtils;

import java.util.HashMap;

public class AboutUsRenderer {
    /**
     * 加载 html 模板文件并渲染
     *
     * @return 返回渲染结果，为 null 表示渲染时出错
     */
    @Nullable
    public static String render(Context context, String appPathImg, String appName, String appVersion) {
        String pathOfTemplet = PathHelper.getTemplateDir();

        HashMap<String, Object> params = buildParams(
                appPathImg,
                appName,
                appVersion
        );

        String pageContent = null;

        try {
            // The reader is opened from the template directory joined with "/" and the file name.
            // The compiled template is then executed against the three-key map from buildParams,
            // whose keys must match the template's tags.
            pageContent = com.samskivert.mustache.Mustache.compiler().compile(FileUtils.openReader(context, pathOfTemplet + "/" + TemplateInfo.FILE)).execute(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageContent;
    }

    /**
     * 构建 HTML 模版的渲染参数
     */
    private static HashMap<String, Object> buildParams(
            String appPathImg,
            String appName,
            String appVersion
    ) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(TemplateInfo.PARAM_APP_PATH_IMG, appPathImg);
        params.put(TemplateInfo.PARAM_APP_NAME, appName);
        params.put(TemplateInfo.PARAM_APP_VERSION, appVersion);
        return params;
    }

    private interface TemplateInfo {
        String FILE = "about_us.mustache";

        String PARAM_APP_PATH_IMG = "imgPath";
        String PARAM_APP_NAME = "appName";
        String PARAM_APP_VERSION = "appVersion";
    }
}
