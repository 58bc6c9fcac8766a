/*
 * Asks the server for download URLs of one batch of file hashes and writes them into the download
 * records, acting as an RxJava Observable source. LogUploadSyncTask.syncFileUrls creates one per
 * batch and passes the webp flag through to the request. On success it emits one empty string,
 * which that caller uses to count down its latch.
 */
package cn.nordalix.buildingqm.biz.sync.fetch;

import cn.nordalix.buildingqm.biz.UserSession;
import cn.nordalix.buildingqm.biz.manager.FileDownloadManager;
import cn.nordalix.inspectionframework.sync.BaseSync;
import cn.nordalix.inspectionframework.sync.api.SyncApiClient;
import cn.nordalix.inspectionframework.sync.entity.response.DownloadFileInfoResponse;
import cn.nordalix.inspectionframework.sync.entity.response.DownloadFileInfoResponse.DownloadUrlInfo;

import com.google.gson.Gson;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrawingUrlSyncTask implements ObservableOnSubscribe<String> {
    private BaseSync syncTask;
    private List<String> md5List;
    private boolean webp;

    public DrawingUrlSyncTask(BaseSync syncTask, List<String> md5List, boolean webp) {
        this.syncTask = syncTask;
        this.md5List = md5List;
        this.webp = webp;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
        DownloadFileInfoResponse downloadFileInfoResponse = SyncApiClient.getDownloadFileInfo(UserSession.getInstance().getToken(), md5List, webp);
        // Each hash maps to its list of paths, and a hash repeated in the response keeps its later
        // entry. A missing or empty list still calls updateUrls, with an empty map.
        Map<String, List<String>> urlMap = new HashMap<>();
        List<DownloadUrlInfo> downloadUrlInfoList = downloadFileInfoResponse.getUrl_list();
        if (downloadUrlInfoList != null && !downloadUrlInfoList.isEmpty()) {
            for (DownloadUrlInfo downloadUrlInfo : downloadUrlInfoList) {
                String md5 = downloadUrlInfo.getMd5();
                List<String> path = downloadUrlInfo.getPath();
                urlMap.put(md5, path);
                Gson g = new Gson();
                g.toJson(path);
            }
        }
        FileDownloadManager.getInstance().updateUrls(urlMap);
        emitter.onNext("");
    }
}
