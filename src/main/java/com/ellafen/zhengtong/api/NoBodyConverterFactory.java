/*
 * Retrofit converter factory that claims only the response type NoBodyEntity and discards that
 * body, returning null. For any other type, and for request and string conversion, it returns null
 * so Retrofit asks the next registered factory.
 */
package com.ellafen.zhengtong.api;

import com.ellafen.zhengtong.bean.NoBodyEntity;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class NoBodyConverterFactory extends Converter.Factory {
    public static final NoBodyConverterFactory create() {
        return new NoBodyConverterFactory();
    }

    /**
     * Private, so instances come only from create().
     */
    private NoBodyConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Matches the exact class only; a parameterized type containing NoBodyEntity is a
        // different Type and falls through.
        if (NoBodyEntity.class.equals(type)) {
            return new Converter<ResponseBody, NoBodyEntity>() {
                @Override
                public NoBodyEntity convert(ResponseBody value) throws IOException {
                    return null;
                }
            };
        }
        return null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return null;
    }

    @Override
    public Converter<?, String> stringConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return null;
    }
}
