/*
 * Stand-in for Stetho's OkHttp 3 network interceptor (com.facebook.stetho:stetho-okhttp3).
 * There is no debugging bridge here to report to, so requests pass through unchanged.
 */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Network interceptor that hands every request on as it is and returns the response it gets.
 */
public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Unlike Stetho's interceptor, reports nothing to Chrome DevTools; just proceeds.
        return chain.proceed(chain.request());
    }
}
