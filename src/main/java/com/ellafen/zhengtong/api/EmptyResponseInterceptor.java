package com.ellafen.zhengtong.api;

import d.ae;
import d.w;

import java.io.IOException;

public class EmptyResponseInterceptor implements w {
    @Override
    public ae a(w.a_2 chain) throws IOException {
         ae originalResponse =chain.a(chain.a());
        // When both checks hold, null is returned instead of the response. Otherwise it passes
        // through unchanged.
        if (originalResponse.h().contentLength() == 0 && originalResponse.c() == 200) {
            originalResponse.h().contentType();
            originalResponse = null;
        }
        return originalResponse;
    }
}
