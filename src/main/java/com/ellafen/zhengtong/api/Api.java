package com.ellafen.zhengtong.api;

import com.ellafen.zhengtong.BuildConfig;
import com.ellafen.zhengtong.annotation.CheckNetwork;
import com.ellafen.zhengtong.base.LoadingDialog;
import com.ellafen.zhengtong.utils.SessionManager;

import d.ac;
import d.ad;
import d.ae;
import d.s;
import d.w;
import d.x;
import d.z;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the single Retrofit service. It is built lazily through InstanceHolder on first use.
 */
public class Api {
    private final ApiService service;

    /**
     * 带loading框的网络连接
     */
    @CheckNetwork
    public static ApiService getInstanceService() {
        // Every call shows the shared loading dialog before returning the service. Use
        // getInstanceNullService for requests that should not show it.
        LoadingDialog.getInstance().show();
        return InstanceHolder.instance.service;
    }

    /**
     * 不带网络框的网络请求
     */
    @CheckNetwork
    public static ApiService getInstanceNullService() {
        return InstanceHolder.instance.service;
    }

    private Api() {
        //设置Logger
        d.b.a_2 loggingInterceptor = new d.b.a_2();
        // Body logging is on only when BuildConfig.DEBUG is true. Release builds log nothing.
        if (BuildConfig.DEBUG) {
            loggingInterceptor.a(d.b.a_2.a_3.BODY);
        } else {
            loggingInterceptor.a(d.b.a_2.a_3.NONE);
        }
        z okHttpClient = new z.a_2()
                .c(7676L, TimeUnit.MILLISECONDS)
                .b(7676L, TimeUnit.MILLISECONDS)
                .a(new AuthInterceptor())
                .a(loggingInterceptor)
                .c();

        //json 时间格式  yyyy-MM-dd'T'HH:mm:ss.SSS'Z' 即2017-03-06T15:59:23.124Z
        com.google.a.f gson = new com.google.a.g().a("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").c().j();

        // Retrofit tries converters in the order they are added, so ApiConverterFactory gets the
        // first chance at every body and Gson handles the rest. The base URL must end with "/" for
        // the relative paths in ApiService to append to it.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .addConverterFactory(new ApiConverterFactory())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl("https://www.tongtongcf.com:21443/ztone/sit/")
                .build();

        service = retrofit.create(ApiService.class);
    }

    private static class InstanceHolder {
        /**
         * Built on first access. The JVM's class-initialisation rules make this thread-safe
         * without locking.
         */
        private static final Api instance = new Api();
    }

    private static String requestBodyToString(ad requestBody) {
        // Returns "" for a null body and this fixed text if writing the body throws IOException.
        String result = "did not work";
        try {
            e.c_2 buffer = new e.c_2();
            if (requestBody != null) {
                requestBody.writeTo(buffer);
            } else {
                return "";
            }
            result = buffer.s();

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
            SSLSocketFactory ssf = sslCon.getSocketFactory();
            return ssf;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    //拦截器
    private class AuthInterceptor implements w {
        @Override
        public ae a(w.a_2 chain) throws IOException {
            ac request = chain.a();
            final String token = getToken();
            // getToken never returns null, so in practice only the empty check matters. Requests
            // with no token go out unchanged.
            if (token == null || token.isEmpty()) {
                return chain.a(request);
            } else {
                // Sends the raw token as the Authorization value, with no scheme prefix, replacing
                // any earlier Authorization header.
                ac updatedRequest = request.f()
                        .b("Authorization", token)
                        .d();
                return chain.a(updatedRequest);
            }
        }

        public void addTokenToForm(ac original, ac.a_2 requestBuilder) {
            if (original.b().equals("POST") && original.d().contentType().b().equals("x-www-form-urlencoded")) {
                s.a_2 formBuilder = new s.a_2();
                formBuilder.a("token", "");
                s form = formBuilder.a();

                String originalForm = requestBodyToString(original.d());
                originalForm += originalForm.length() > 0 ? "&" : "";
                originalForm += requestBodyToString(form);
                requestBuilder.a(ad.create(x.b("application/x-www-form-urlencoded;charset=UTF-8"), originalForm));
            }
        }

        /**
         * 获取token，为空时返回空字符串
         */
        private String getToken() {
            // Calls getToken twice. A null session token becomes "".
            String token = SessionManager.getInstance().getToken() != null ? SessionManager.getInstance().getToken() : "";
            return token;
        }
    }

}
