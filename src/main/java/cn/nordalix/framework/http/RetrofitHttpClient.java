/*
 * Wraps Retrofit and OkHttp to run JSON API calls whose bodies are an HttpResponse envelope around
 * a BaseBizResponse payload. The constructor builds one OkHttp client with a logging interceptor,
 * a Stetho network interceptor, timeouts and, on older Android, forced TLS 1.2. setBaseUrl then
 * builds the Retrofit that create and downloadFile use. Each request goes through executeCall,
 * which runs the call synchronously and maps transport failures and non-2xx statuses to H103. It
 * then goes through checkResponse, which maps a non-zero business result to H100 and returns the
 * payload. The Observable variant runs the same two steps on the given schedulers.
 */
package cn.nordalix.framework.http;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.nordalix.framework.util.GsonUtils;
import cn.nordalix.framework.http.api.CommonApi;
import cn.nordalix.framework.http.entity.HttpDownloadResult;
import cn.nordalix.framework.http.factory.Tls12SocketFactory;
import cn.nordalix.framework.http.response.BaseBizResponse;
import cn.nordalix.framework.http.response.HttpResponse;
import cn.nordalix.framework.http.util.HttpException;
import cn.nordalix.framework.http.util.HttpUtils;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.TlsVersion;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHttpClient implements HttpClient{

    /**
     * These are static fields, so every instance shares one base URL, one Retrofit and one OkHttp
     * client. Constructing another instance or calling setBaseUrl replaces them for all instances.
     */
    private static String baseUrl;
    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;

    /**
     * Registered with addInterceptor, so it runs once per call around the whole exchange,
     * including any redirects. It logs the request, the elapsed time and any POST parameters.
     */
    private class LoggingInterceptor implements Interceptor {

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            long start = System.nanoTime();
            Log.v("http", String.format("HTTP发送请求 %s %s", request.url(), request.method()));
            okhttp3.Response response = chain.proceed(request);
            long end = System.nanoTime();
            // Converts nanoseconds to milliseconds: a span of 1,250,000,000 ns gives 1250.0 ms,
            // which is over the 1000 ms threshold below and is logged as a warning.
            double time = (end - start) / 1e6;

            String info = String.format("HTTP响应请求 %s %s %.1fms", response
                            .request()
                            .url(),
                    response.request().method(), time);
            if (time > 1000) {
                Log.w("http", info);
            } else {
                Log.d("http", info);
            }

            // The parameters are logged only after proceed returns, so nothing past the first log
            // line is written when the exchange throws an IOException.
            String postParams = HttpUtils.getPostParams(request);
            if (!TextUtils.isEmpty(postParams)) {
                Log.d("http", "POST请求参数:" + postParams.toString());
            }
            return response;
        }
    }

    public RetrofitHttpClient(String url) {
        // Stetho is added as a network interceptor, so it sees each request as it is sent on the
        // wire, while the logging interceptor sees the call as the app made it.
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .addInterceptor(new LoggingInterceptor())    //添加统一拦截器
                .addNetworkInterceptor(new StethoInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);

        // The client must exist before setBaseUrl runs, because the Retrofit built there is given
        // this client.
        RetrofitHttpClient.okHttpClient = enableTls12(builder).build();
        setBaseUrl(url);

    }

    /**
     * On API 16 to 21 (JELLY_BEAN up to but not including LOLLIPOP_MR1), sockets are wrapped by
     * Tls12SocketFactory and the connection specs are replaced. On other versions the builder is
     * returned untouched.
     */
    public static OkHttpClient.Builder enableTls12(OkHttpClient.Builder client) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                SSLContext sc = SSLContext.getInstance("TLSv1.2");
                // 使用系统默认的证书校验
                sc.init(null, null, new java.security.SecureRandom());
                client.sslSocketFactory(new Tls12SocketFactory(sc.getSocketFactory()));
                // Specs are tried in list order: first a MODERN_TLS spec limited to TLS 1.2, then
                // COMPATIBLE_TLS. CLEARTEXT is kept so plain http URLs still connect.
                ConnectionSpec cs = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS) .tlsVersions(TlsVersion.TLS_1_2) .build();
                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(cs);
                specs.add(ConnectionSpec.COMPATIBLE_TLS);
                specs.add(ConnectionSpec.CLEARTEXT);
                client.connectionSpecs(specs);
            } catch (Exception exc) {
                // A failure here is only logged; the builder is still returned and keeps whatever
                // settings were applied before the exception.
                Log.e("OkHttpTLSCompat", "Error while setting TLS 1.2", exc);
            }
        }
        return client;
    }

    @Override
    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        // Rebuilds Retrofit on every call, and Retrofit rejects a base URL whose path does not end
        // in a slash. Service proxies made earlier by create stay bound to the Retrofit they came
        // from, so they keep the old base URL.
        RetrofitHttpClient.baseUrl = baseUrl;
        Gson gson = GsonUtils.getGson();
        RetrofitHttpClient.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient)
                .build();
    }

    @Override
    public <T extends Object> T create(Class<T> clazz) {
        return retrofit.create(clazz);
    }

    // 执行网络请求
    private <T extends BaseBizResponse> HttpResponse<T> executeCall(Call<HttpResponse<T>> call)
            throws HttpException {
        // The URL and POST parameters are read before execute so they can be put into the
        // HttpException on failure. A Retrofit Call can be executed only once, so each call passed
        // here must be unused.
        Request request = call.request();
        String url = request.url().toString();
        String postParams = HttpUtils.getPostParams(request);
        Response<HttpResponse<T>> response;
        try {
            // Any exception from the transport or from converting the body is wrapped as H103.
            response = call.execute();
        } catch (Exception ex) {
            throw new HttpException("H103", url, postParams, ex);
        }
        // 判断Http响应是否正确
        if (!response.isSuccessful()) {
            // A non-2xx status also maps to H103, with the HTTP reason phrase as the cause
            // message.
            String responseInfo = response.message();
            Exception exception = new Exception(responseInfo);
            HttpException httpException = new HttpException("H103", url,
                    postParams, exception);
            throw httpException;
        }

        return response.body();
    }

    @Override
    public <T extends BaseBizResponse> T request(Call<HttpResponse<T>> call) throws HttpException{
        // Transport errors come from executeCall and business errors from checkResponse. On
        // success the caller gets the payload object, not the envelope.
        HttpResponse<T> httpResponse = executeCall(call);

        T result = checkResponse(call, httpResponse);

        return result;
    }

    @Override
    public <T extends BaseBizResponse> Observable<T> request(
            final Call<HttpResponse<T>> call, Scheduler ioScheduler) {
        // Results are delivered on the Android main thread.
        return requestObservableOn(call, ioScheduler, AndroidSchedulers.mainThread());
    }

    public <T extends BaseBizResponse> Observable<T> requestObservableOn(
            final Call<HttpResponse<T>> call, Scheduler subscribeOnScheduler,
            Scheduler observeOnScheduler) {

        // Observable.create routes an exception thrown in subscribe to onError, so transport
        // failures reach the subscriber rather than the scheduler thread.
        return Observable.create(new ObservableOnSubscribe<HttpResponse<T>>() {

            @Override
            public void subscribe(ObservableEmitter<HttpResponse<T>> subscriber) throws Exception {
                subscriber.onNext(executeCall(call));
            }
        }).map(new Function<HttpResponse<T>, T>() {

            @Override
            public T apply(HttpResponse<T> bizResponseHttpResponse) {
                // An HttpException for a non-zero business result is thrown from map and likewise
                // ends the stream with onError.
                return checkResponse(call, bizResponseHttpResponse);
            }
        }).subscribeOn(subscribeOnScheduler).observeOn(observeOnScheduler);
    }

    @Override
    public HttpDownloadResult downloadFile(String url, String filePath) throws HttpException {
        // An empty target path fails with H104 before any request is made.
        if(TextUtils.isEmpty(filePath)){
            throw new HttpException("H104", url, null);
        }
        HttpDownloadResult result = new HttpDownloadResult();
        try {
            // Uses whichever Retrofit the shared static field holds at the time of the call.
            CommonApi commonApi = retrofit.create(CommonApi.class);
            Call<ResponseBody> call = commonApi.download(url);
            Response<ResponseBody> response = call.execute();
            if (!response.isSuccessful()) {
                throw new Exception(url + ":" + response.message());
            }
            // 写入到磁盘
            filePath = HttpUtils.saveToFile(response.body(), filePath);
            result.setDiskPath(filePath);
        } catch (HttpException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new HttpException("H106", url, null, ex);
        }
        return result;
    }

    private <T extends BaseBizResponse> T checkResponse(
            Call<HttpResponse<T>> call, HttpResponse<T> response) {
        // 检查业务层是否有错误，返回非0说明有错误
        if (response.getResult() != 0) {
            // For example, a body with result 2 and message m yields an H100 HttpException
            // carrying resultCode 2, resultMessage m, the request URL and the POST parameters. It
            // is thrown with no throws clause on this method, so it propagates unchecked.
            Request request = call.request();
            String url = request.url().toString();
            String postParams = HttpUtils.getPostParams(request);

            Exception exception = new Exception(response.getMessage());
            HttpException httpException =
                    new HttpException("H100", url, postParams, exception);

            httpException.setResultCode(response.getResult());
            httpException.setResultMessage(response.getMessage());
            throw httpException;
        }
        //返回业务对象
        T result = response.getData();
        // The payload gets a back-reference to its envelope, so callers of request can still reach
        // the envelope's result and message.
        result.setHttpResponse(response);
        return result;
    }

}
