/*
 * Retrofit converter factory that wraps the next registered body converter, so a body declaring
 * zero length yields null instead of being parsed.
 */
package com.ellafen.zhengtong.api;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class EmptyBodyConverterFactory extends Converter.Factory{

    public static final  EmptyBodyConverterFactory create() {
        return new EmptyBodyConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // nextResponseBodyConverter looks only past this factory, so it must be registered before
        // the one it delegates to.
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                return  (value.contentLength() == 0 ) ? null : delegate.convert(value);
            }
        };
    }

}
