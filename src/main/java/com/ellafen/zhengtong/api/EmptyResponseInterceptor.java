package com.ellafen.zhengtong.api;

import okhttp3.Response;
import okhttp3.Interceptor;

import java.io.IOException;

public class EmptyResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
         Response originalResponse =chain.proceed(chain.request());
        // When both checks hold, null is returned instead of the response. Otherwise it passes
        // through unchanged.
        if (originalResponse.body().contentLength() == 0 && originalResponse.code() == 200) {
            originalResponse.body().contentType();
            originalResponse = null;
        }
        return originalResponse;
    }
}
