/*
 * Declares the network entry point. create builds Retrofit service interfaces. The request methods
 * execute a call, take the HttpResponse envelope apart and return its data, either on the calling
 * thread or inside an Observable. downloadFile writes a body to disk. Every kind of failure comes
 * out as the unchecked HttpException.
 */
package cn.nordalix.framework.http;

import cn.nordalix.framework.http.entity.HttpDownloadResult;
import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.framework.http.response.HttpResponse;
import cn.nordalix.framework.http.util.HttpException;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import retrofit2.Call;

/**
 * Runs Retrofit calls whose body is the server's HttpResponse envelope and hands back its data.
 * Every failure is an HttpException.
 */
public interface HttpClient {

    String getBaseUrl();

    void setBaseUrl(String baseUrl);

    <T extends Object> T create(Class<T> clazz);

    /**
     * Runs the call on the calling thread and returns the envelope's data.
     */
    <T extends BaseBizResponse> T request(Call<HttpResponse<T>> call) throws HttpException;

    /**
     * Runs the call on ioScheduler when subscribed and emits the envelope's data.
     */
    <T extends BaseBizResponse> Observable<T> request(Call<HttpResponse<T>> call, Scheduler ioScheduler);

    /**
     * Downloads url to diskPath on the calling thread.
     */
    HttpDownloadResult downloadFile(String url, String diskPath) throws HttpException;
}
