/*
 * Builds the app's single Retrofit ApiService and hands it out through two static getters, one of
 * which first shows the shared loading dialog. The instance is created on first use through a
 * holder class. Its OkHttp client attaches the session token to every request and logs traffic in
 * debug builds. Its Retrofit instance tries ApiConverterFactory before a Gson converter that uses
 * a fixed UTC-style date format and writes nulls.
 */
package com.ellafen.zhengtong.api;

import com.ellafen.zhengtong.config.AppConfig;
import com.ellafen.zhengtong.BuildConfig;
import com.ellafen.zhengtong.annotation.CheckNetwork;
import com.ellafen.zhengtong.base.LoadingDialog;
import com.ellafen.zhengtong.utils.SessionManager;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {
    private final ApiService service;

    /**
     * 带loading框的网络连接
     */
    @CheckNetwork
    public static ApiService getInstanceService() {
        // The dialog is shown before the service is returned, even before any request is made;
        // dismissing it is left to the code that handles the response.
        LoadingDialog.getInstance().show();
        return InstanceHolder.instance.service;
    }

    /**
     * 不带网络框的网络请求
     */
    @CheckNetwork
    public static ApiService getInstanceNullService() {
        // Returns the same service instance as getInstanceService, without touching the loading
        // dialog.
        return InstanceHolder.instance.service;
    }

    private Api() {
        //设置Logger
        okhttp3.logging.HttpLoggingInterceptor loggingInterceptor = new okhttp3.logging.HttpLoggingInterceptor();
        // BODY logs full headers and bodies; release builds log nothing.
        if (BuildConfig.DEBUG) {
            loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.NONE);
        }
        // Read and connect timeouts are 7676 ms each. AuthInterceptor is added before the logging
        // interceptor, so the request that gets logged already carries the Authorization header.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(7676L, TimeUnit.MILLISECONDS)
                .connectTimeout(7676L, TimeUnit.MILLISECONDS)
                .addInterceptor(new AuthInterceptor())
                .addInterceptor(loggingInterceptor)
                .build();

        //json 时间格式  yyyy-MM-dd'T'HH:mm:ss.SSS'Z' 即2017-03-06T15:59:23.124Z
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").serializeNulls().create();

        // Retrofit asks converter factories in the order they were added, so ApiConverterFactory
        // gets the first chance at each type and Gson handles the types it declines.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(new ApiConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(AppConfig.server("https://www.tongtongcf.com:21443/ztone/sit/"))
                .build();

        service = retrofit.create(ApiService.class);
    }

    private static class InstanceHolder {
        /**
         * The JVM initialises this holder class once, thread-safely, on the first access to
         * instance, so Api is built lazily without explicit locking.
         */
        private static final Api instance = new Api();
    }

    private static String requestBodyToString(RequestBody requestBody) {
        String result = "did not work";
        try {
            okio.Buffer buffer = new okio.Buffer();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
            } else {
                return "";
            }
            result = buffer.readUtf8();

        } catch (IOException e) {
        }

        return result;
    }

    private SSLSocketFactory getSslSocketFactory() {
        SSLContext sslCon = null;
        try {
            sslCon = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            sslCon.init(null, null, new SecureRandom());
            return sslCon.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    //拦截器
    private class AuthInterceptor implements Interceptor {
        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // The token is read on every request, so a login or logout takes effect on the next
            // call.
            final String token = getToken();
            // getToken never returns null, so an empty token is the only case in which the request
            // goes out unchanged.
            if (token == null || token.isEmpty()) {
                return chain.proceed(request);
            } else {
                // header replaces any Authorization header already present, and the raw token is
                // sent without a scheme prefix.
                Request updatedRequest = request.newBuilder()
                        .header("Authorization", token)
                        .build();
                return chain.proceed(updatedRequest);
            }
        }

        public void addTokenToForm(Request original, Request.Builder requestBuilder) {
            if (original.method().equals("POST") && original.body().contentType().subtype().equals("x-www-form-urlencoded")) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("token", "");
                FormBody form = formBuilder.build();

                String originalForm = requestBodyToString(original.body());
                originalForm += originalForm.length() > 0 ? "&" : "";
                originalForm += requestBodyToString(form);
                requestBuilder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=UTF-8"), originalForm));
            }
        }

        /**
         * 获取token，为空时返回空字符串
         */
        private String getToken() {
            return SessionManager.getInstance().getToken() != null ? SessionManager.getInstance().getToken() : "";
        }
    }

}
