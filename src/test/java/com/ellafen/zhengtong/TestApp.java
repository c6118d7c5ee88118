package com.ellafen.zhengtong;

import com.ellafen.zhengtong.api.Api;
import com.ellafen.zhengtong.utils.NavigationUtils;
import com.ellafen.zhengtong.utils.SessionManager;
import com.ellafen.zhengtong.utils.SharedPrefs;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * The app under test (robolectric.properties names it): App itself, started as in a fresh process.
 * Robolectric runs every test in one JVM, so the caches a new process would start without (the open
 * preference file, the session's in-memory copies, the logging-out flag, ButterKnife's click
 * debounce) are dropped before App.onCreate; and the app's requests still in flight when a test
 * ends are cancelled, so their answers don't reach the next test's screens.
 */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        try {
            set(SharedPrefs.class, null, "prefs", null);
            for (Field f : SessionManager.class.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) set(SessionManager.class, SessionManager.getInstance(), f.getName(), null);
            }
            set(butterknife.internal.DebouncingOnClickListener.class, null, "enabled", true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        NavigationUtils.loggingOut = false;
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // (reaching the client builds it: only once the server setting points at the stand-in)
        if (System.getProperty("zhengtong.server") != null) client().dispatcher().cancelAll();
    }

    /** No request of the app's is on its way. */
    public static boolean requestsDone() {
        return client().dispatcher().runningCallsCount() + client().dispatcher().queuedCallsCount() == 0;
    }

    private static OkHttpClient client() {
        try {
            Field instance = Class.forName("com.ellafen.zhengtong.api.Api$InstanceHolder").getDeclaredField("instance");
            instance.setAccessible(true);
            Field service = Api.class.getDeclaredField("service");
            service.setAccessible(true);
            Object handler = Proxy.getInvocationHandler(service.get(instance.get(null)));
            Field retrofit = handler.getClass().getDeclaredField("this$0");
            retrofit.setAccessible(true);
            return (OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
