package cn.nordalix.framework.http.api;

import cn.nordalix.framework.http.response.HttpResponse;
import cn.nordalix.framework.http.response.UploadFileResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * File transfer calls shared by the apps.
 */
public interface CommonApi {

    /**
     * GET of an absolute url, or of one relative to the base url. The body is streamed, not held in
     * memory.
     */
    @GET
    @Streaming
    Call<ResponseBody> download(@Url String url);

    /**
     * Multipart upload: params become text form fields (see HttpUtils.toRequestParams) and file the
     * file part, named "userfile" by the caller.
     */
    @Multipart
    @POST("v3/api/file/upload/")
    Call<HttpResponse<UploadFileResponse>> doUploadFile(@PartMap Map<String, RequestBody> params,
                                                        @Part MultipartBody.Part file);
}
