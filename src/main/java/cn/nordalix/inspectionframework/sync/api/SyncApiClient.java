/*
 * Keeps one static HttpClient for the framework's requests: init creates it once, setServerUrl
 * points it at another server, and getDownloadFileInfo builds the form and runs the lookup through
 * it synchronously.
 */
package cn.nordalix.inspectionframework.sync.api;

import android.text.TextUtils;

import cn.nordalix.framework.http.HttpClient;
import cn.nordalix.framework.http.RetrofitHttpClient;
import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.inspectionframework.sync.entity.response.DownloadFileInfoResponse;

import java.util.List;
import java.util.TreeMap;

/**
 * Static holder of the HTTP client for the framework's own server calls. Call init before any
 * other method. RetrofitHttpClient keeps its base URL in a static field, so setServerUrl also moves
 * every other client of the app to that server.
 */
public class SyncApiClient {

    private static HttpClient httpClient;

    public static void init(String baseUrl) {
        // Later calls are ignored, so the first base URL holds until setServerUrl changes it.
        if (httpClient == null) {
            httpClient = new RetrofitHttpClient(baseUrl);
        }
    }

    public static void setServerUrl(String serverUrl) {
        // Throws NullPointerException when init has not run yet.
        httpClient.setBaseUrl(serverUrl);
    }

    /**
     * Looks up the download urls of files by md5, blocking the calling thread. webp asks for the
     * webp form of images. The service is created per call, so it follows the current server.
     */
    public static DownloadFileInfoResponse getDownloadFileInfo(String token, List<String> md5List, boolean webp)
            throws HttpException {
        // A TreeMap keeps the fields in key order: md5_list, token, webp.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("token", token);
        // Example: ["a", "b"] becomes "a,b"; an empty list gives an empty string.
        params.put("md5_list", TextUtils.join(",", md5List));
        params.put("webp", webp ? "1" : "0");
        DownloadFileApi api = httpClient.create(DownloadFileApi.class);
        // Returns the parsed body or fails with the HttpException the method declares.
        return httpClient.request(api.getDownloadUrl(params));
    }
}
