// Stand-in for StompProtocolAndroid 1.6.x (ua.naiksoftware.stomp.Stomp): only the members this app
// calls, written from its callers (ui/audio_live/AudioLiveAct, ui/audio_live/ai/LiveAiFrm).
package ua.naiksoftware.stomp;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Makes StompClients.
 */
public class Stomp {

    /** The WebSocket under the client. */
    public enum ConnectionProvider {
        /** okhttp3's WebSocket. */
        OKHTTP
    }

    private static OkHttpClient sharedOkHttpClient;

    /** A client for the given ws:// or wss:// URL; connect() opens it. */
    public static StompClient over(ConnectionProvider connectionProvider, String uri) {
        return over(connectionProvider, uri, null, null);
    }

    /**
     * A client for the given URL, sending connectHttpHeaders with the WebSocket handshake, over the
     * given okHttpClient (a shared default one when null).
     */
    public static StompClient over(ConnectionProvider connectionProvider, String uri,
            Map<String, String> connectHttpHeaders, OkHttpClient okHttpClient) {
        return new StompClient(uri, connectHttpHeaders, okHttpClient != null ? okHttpClient : sharedClient());
    }

    private static synchronized OkHttpClient sharedClient() {
        if (sharedOkHttpClient == null) {
            sharedOkHttpClient = new OkHttpClient();
        }
        return sharedOkHttpClient;
    }
}
