package com.ellafen.zhengtong.api;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;

import java.io.IOException;

public class EmptyResponseInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
         Response originalResponse =chain.proceed(chain.request());
        // When both checks hold, the empty body is replaced by an empty JSON object of the same
        // type. Otherwise it passes through unchanged.
        if (originalResponse.body().contentLength() == 0 && originalResponse.code() == 200) {
            MediaType contentType = originalResponse.body().contentType();
            originalResponse = originalResponse.newBuilder().body(ResponseBody.create(contentType, "{}")).build();
        }
        return originalResponse;
    }
}
