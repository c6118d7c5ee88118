/*
 * Covers three paths from a reply to the screen. An interceptor turns an empty OK body into "{}".
 * BaseCallback toasts an HTTP error and passes its code to onRequestFailed. The loading overlay
 * shown by the result and loading observers is taken down when the stream fails.
 */
package com.ellafen.zhengtong.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.ellafen.zhengtong.R;
import com.ellafen.zhengtong.base.ApiResponse;

import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Response;

/** How replies reach the screens: empty bodies, server errors, and the loading overlay on a failure. */
@RunWith(RobolectricTestRunner.class)
public class ApiCallbacksTest {

    @Test
    public void anEmptyOkBodyReachesTheCallerAsAnEmptyObject() throws Exception {
        MockWebServer server = new MockWebServer();
        // A 200 reply with no body set, so the body reaches the interceptor empty.
        server.enqueue(new MockResponse().setResponseCode(200));
        server.start();
        try {
            // The client carries no interceptor but the one under test, so the "{}" can only come
            // from it.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new EmptyResponseInterceptor()).build();
            // MockWebServer answers the queued reply whatever the path, so the URL only gives a
            // realistic shape.
            okhttp3.Response response = client.newCall(new Request.Builder().url(server.url("/v1/app/meeting/m101/mute")).build()).execute();
            assertEquals(200, response.code());
            assertEquals("{}", response.body().string());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void everyServerErrorIsToastedAndReported() {
        // Records each code handed to onRequestFailed, so the test can check it was called exactly
        // once and with which code.
        List<Integer> failed = new ArrayList<>();
        BaseCallback<Object> callback = new BaseCallback<Object>() {
            @Override
            public void onSuccess(Call<Object> call, Object bean) {
            }

            @Override
            public void onRequestFailed(int code) {
                failed.add(code);
            }
        };
        // The call is null and the body empty. Only the 503 status drives this path, and it is
        // reported as [503].
        callback.onResponse(null, Response.error(503, ResponseBody.create(null, "")));
        // Runs whatever the callback posted to the main thread, so the toast exists before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[503]", failed.toString());
        // The toast uses a custom view, so its text is read from the message view inside it.
        assertEquals("请求失败,请检查网络",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aFailedStreamTakesTheLoadingOverlayDown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing true makes the observer show the loading overlay on subscribe, as
        // assertOverlayGone first confirms. The error then arrives synchronously.
        Observable.<ApiResponse<String>>error(new SocketTimeoutException()).subscribe(new ResultObserver<String>(true) {
            @Override
            public void onSuccess(String data) {
            }
        });
        assertOverlayGone(activity);
        // The same check for LoadingObserver, which takes a plain stream rather than an
        // ApiResponse one.
        Observable.<String>error(new SocketTimeoutException()).subscribe(new LoadingObserver<String>(true) {
            @Override
            public void onSuccess(String data) {
            }
        });
        assertOverlayGone(activity);
    }

    private static void assertOverlayGone(Activity activity) {
        // Right after the failure the overlay is still attached, because it goes only after a
        // delay.
        assertNotNull(activity.findViewById(R.id.dialog_root));
        // Advancing the fake clock 300 ms gets past that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(activity.findViewById(R.id.dialog_root));
    }
}
