/*
 * Parsed body of the url lookup on top of the framework's business response; url_list and each
 * entry's path are null if the JSON leaves them out, since neither has an initial value.
 */
package cn.nordalix.inspectionframework.sync.entity.response;

import cn.nordalix.framework.http.response.BaseBizResponse;

import java.util.List;

/**
 * Answer of the file-url lookup: {"url_list": [{"md5": "...", "path": ["<url>", ...]}]}.
 */
public class DownloadFileInfoResponse extends BaseBizResponse {
    private List<DownloadUrlInfo> url_list;

    public List<DownloadUrlInfo> getUrl_list() {
        return url_list;
    }

    /**
     * The urls of one file, best first.
     */
    public static class DownloadUrlInfo {
        private String md5;
        private List<String> path;

        public String getMd5() {
            return md5;
        }

        public List<String> getPath() {
            return path;
        }
    }
}
