/*
 * Retrofit description of the download-url lookup, plus a static shortcut that forwards to
 * SyncApiClient, which builds the form and runs the call.
 */
package cn.nordalix.inspectionframework.sync.api;

import cn.nordalix.framework.http.response.HttpResponse;
import cn.nordalix.inspectionframework.sync.entity.response.DownloadFileInfoResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Server calls for file urls.
 */
public interface DownloadFileApi {

    /**
     * Form fields: token, md5_list (md5s joined with ","), webp ("1" or "0").
     */
    @FormUrlEncoded
    @POST("v3/api/file/get_download_url/")
    Call<HttpResponse<DownloadFileInfoResponse>> getDownloadUrl(@FieldMap Map<String, String> params);

    /**
     * Same as SyncApiClient.getDownloadFileInfo, under the name the issue screen uses.
     */
    static DownloadFileInfoResponse getDownloadFileInfo(String token, List<String> md5List, boolean webp) {
        // Runs on SyncApiClient's static client, so SyncApiClient.init must have been called; it
        // blocks until the server answers.
        return SyncApiClient.getDownloadFileInfo(token, md5List, webp);
    }
}
