package cn.nordalix.framework.http.response;

/**
 * Data of a file upload; the uploader reads only the envelope's result.
 */
public class UploadFileResponse extends BaseBizResponse {
}
