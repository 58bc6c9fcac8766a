/*
 * Builds, and creates on disk, the folders where photos and audio recordings are stored.
 * getMediaDirectory starts from the storage root given by KeyboardUtils and adds a nordalix folder
 * and the building module name. It then adds a media-type folder and a subfolder, both chosen by
 * integer codes, and creates the whole directory tree if it is missing.
 */
package cn.nordalix.buildingqm.biz.manager;

import cn.nordalix.buildingqm.BuildingApplication;
import cn.nordalix.buildingqm.BuildingConstants;
import cn.nordalix.framework.util.KeyboardUtils;

import java.io.File;

public class MediaPathManager {
    private static MediaPathManager instance = null;

    private MediaPathManager() {
    }

    public static MediaPathManager getInstance() {
        if (instance == null) {
            instance = new MediaPathManager();
        }
        return instance;
    }

    /**
     * 获得多媒体的存储路径，文件夹不存在时创建
     * @param primary 1 表示photo，2 表示audio
     * @param subtree 子文件夹类型
     * @return 返回的是路径字符串
     */
    public String getMediaDirectory(int primary, int subtree) {
        // The result always ends with a separator. For example, primary 1 and subtree 1 give
        // <storage>/nordalix/<module>/photo/issue/.
        StringBuilder path = new StringBuilder();
        // The base part comes from the storage root for the application context, and it is the
        // same for every code pair.
        path.append(KeyboardUtils.getStoragePath(BuildingApplication.getContext())
                + File.separator + "nordalix" + File.separator
                + BuildingConstants.BUILDING_MODULE_NAME + File.separator);
        // Any primary value other than 1 or 2 stops at the module folder, with no media-type
        // folder added.
        if (primary == 1) {
            path.append("photo" + File.separator);
            // A subtree code outside 0 to 4 leaves the path at the photo folder.
            switch (subtree) {
                case 0:
                    //平面图
                    path.append("plan" + File.separator);
                    break;
                case 1:
                    //问题
                    path.append("issue" + File.separator);
                    break;
                case 2:
                    //签名
                    path.append("sign" + File.separator);
                    break;
                case 3:
                    path.append("meter" + File.separator);
                    break;
                case 4:
                    path.append("attachment" + File.separator);
                    break;

                default:
                    break;
            }
        } else if (primary == 2) {
            path.append("audio" + File.separator);
            // Audio uses its own numbering: 0 means issue here, whereas 0 means plan for photos.
            // Other codes stop at the audio folder.
            switch (subtree) {
                case 0:
                    //问题
                    path.append("issue" + File.separator);
                    break;
                case 1:
                    //备忘录
                    path.append("memo" + File.separator);
                    break;
                default:
                    break;
            }
        }

        // mkdirs also creates any missing parent folders. Its result is not checked, so the path
        // is returned either way.
        File dirFile = new File(path.toString());
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return path.toString();
    }
}
