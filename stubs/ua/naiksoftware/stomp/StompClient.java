// Stand-in for StompProtocolAndroid 1.6.x (ua.naiksoftware.stomp.StompClient): only the members this app
// calls, written from its callers (ui/audio_live/AudioLiveAct, AudioLiveStompPresenter,
// ai/AiAsrPresenter, ai/LiveAiFrm). A STOMP 1.2 client over okhttp3's WebSocket: CONNECT / CONNECTED,
// SUBSCRIBE with an id per subscriber, MESSAGE dispatched by subscription into RxJava 2 Flowables,
// SEND, UNSUBSCRIBE, DISCONNECT, heart-beats as agreed in CONNECT / CONNECTED.
package ua.naiksoftware.stomp;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import ua.naiksoftware.stomp.dto.LifecycleEvent;
import ua.naiksoftware.stomp.dto.StompHeader;
import ua.naiksoftware.stomp.dto.StompMessage;

public class StompClient {

    private static final String TAG = "StompClient";

    private final String uri;
    private final Map<String, String> connectHttpHeaders;
    private final OkHttpClient okHttpClient;
    private final FlowableProcessor<LifecycleEvent> lifecycle = PublishProcessor.<LifecycleEvent>create().toSerialized();
    private final Object lock = new Object();
    private final Map<String, Subscription> subscriptions = new LinkedHashMap<>();
    private final List<String> pendingFrames = new ArrayList<>();
    private WebSocket webSocket;
    private boolean connected;
    private int nextSubscriptionId;
    private int clientHeartbeat;
    private int serverHeartbeat;
    private ScheduledExecutorService heartbeatTimer;
    private volatile long lastReceived;

    StompClient(String uri, Map<String, String> connectHttpHeaders, OkHttpClient okHttpClient) {
        this.uri = uri;
        this.connectHttpHeaders = connectHttpHeaders;
        this.okHttpClient = okHttpClient;
    }

    /** Interval in ms at which this client offers to send heart-beats (0 = none). */
    public StompClient withClientHeartbeat(int ms) {
        clientHeartbeat = ms;
        return this;
    }

    /** Interval in ms at which this client wants heart-beats from the server (0 = none). */
    public StompClient withServerHeartbeat(int ms) {
        serverHeartbeat = ms;
        return this;
    }

    /** Connection events: OPENED, CLOSED, ERROR, FAILED_SERVER_HEARTBEAT. */
    public Flowable<LifecycleEvent> lifecycle() {
        return lifecycle;
    }

    public void connect() {
        connect(null);
    }

    /** Opens the WebSocket and sends CONNECT with the given extra headers. */
    public void connect(List<StompHeader> headers) {
        synchronized (lock) {
            if (webSocket != null) {
                Log.d(TAG, "connect: already connected or connecting");
                return;
            }
            Request.Builder request = new Request.Builder().url(uri);
            if (connectHttpHeaders != null) {
                for (Map.Entry<String, String> header : connectHttpHeaders.entrySet()) {
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
            webSocket = okHttpClient.newWebSocket(request.build(), new Listener(headers));
        }
    }

    /** True between the server's CONNECTED and the end of the connection. */
    public boolean isConnected() {
        synchronized (lock) {
            return connected;
        }
    }

    /**
     * Messages of a destination: subscribing sends SUBSCRIBE (at once, or as soon as CONNECTED came, and
     * again after each new connect), cancelling sends UNSUBSCRIBE.
     */
    public Flowable<StompMessage> topic(String destinationPath) {
        // Each subscriber to a path gets its own subscription id, its own SUBSCRIBE and its own
        // UNSUBSCRIBE on cancel in this stub, unlike StompProtocolAndroid, which keeps one shared
        // Flowable per destination path so that all subscribers to that path share a single server
        // subscription.
        return Flowable.create(emitter -> {
            Subscription subscription;
            synchronized (lock) {
                subscription = new Subscription("sub-" + nextSubscriptionId++, destinationPath, emitter);
                subscriptions.put(subscription.id, subscription);
                if (connected) {
                    sendNow(subscribeFrame(subscription));
                }
            }
            emitter.setCancellable(() -> {
                synchronized (lock) {
                    if (subscriptions.remove(subscription.id) != null && connected) {
                        List<StompHeader> headers = new ArrayList<>();
                        headers.add(new StompHeader("id", subscription.id));
                        sendNow(new StompMessage("UNSUBSCRIBE", headers, null).compile());
                    }
                }
            });
        }, BackpressureStrategy.BUFFER);
    }

    /** Sends data to a destination (SEND), once connected. */
    public Completable send(String destinationPath, String data) {
        return Completable.fromAction(() -> {
            List<StompHeader> headers = new ArrayList<>();
            headers.add(new StompHeader("destination", destinationPath));
            if (data != null) {
                // The content-type header is added only in this stub; StompProtocolAndroid's
                // send(destination, data) puts just the destination header on the frame.
                headers.add(new StompHeader("content-type", "text/plain;charset=UTF-8"));
            }
            String frame = new StompMessage("SEND", headers, data).compile();
            synchronized (lock) {
                if (connected) {
                    sendNow(frame);
                } else {
                    // Here the Completable completes as soon as the frame is queued, and
                    // endSession drops the queue if the connection ends first;
                    // StompProtocolAndroid's send waits for the connection and completes only
                    // after the frame is sent.
                    pendingFrames.add(frame);
                }
            }
        });
    }

    /** Sends DISCONNECT and closes the WebSocket; CLOSED follows when it has closed. */
    public void disconnect() {
        synchronized (lock) {
            if (webSocket == null) {
                return;
            }
            if (connected) {
                sendNow(new StompMessage("DISCONNECT", null, null).compile());
            }
            webSocket.close(1000, "");
            endSession();
        }
    }

    // ---- internals ----

    private String subscribeFrame(Subscription subscription) {
        List<StompHeader> headers = new ArrayList<>();
        headers.add(new StompHeader("id", subscription.id));
        headers.add(new StompHeader("destination", subscription.destination));
        headers.add(new StompHeader("ack", "auto"));
        return new StompMessage("SUBSCRIBE", headers, null).compile();
    }

    /** Caller holds lock. */
    private void sendNow(String frame) {
        if (webSocket != null) {
            webSocket.send(frame);
        }
    }

    /** Caller holds lock. */
    private void endSession() {
        webSocket = null;
        connected = false;
        pendingFrames.clear();
        if (heartbeatTimer != null) {
            heartbeatTimer.shutdownNow();
            heartbeatTimer = null;
        }
    }

    private void onConnected(WebSocket socket, StompMessage frame) {
        synchronized (lock) {
            if (socket != webSocket) {
                return;
            }
            connected = true;
            for (Subscription subscription : subscriptions.values()) {
                sendNow(subscribeFrame(subscription));
            }
            for (String pending : pendingFrames) {
                sendNow(pending);
            }
            pendingFrames.clear();
            startHeartbeat(socket, frame.findHeader("heart-beat"));
        }
    }

    private void onMessage(StompMessage frame) {
        String id = frame.findHeader("subscription");
        String destination = frame.findHeader("destination");
        List<Subscription> targets = new ArrayList<>();
        synchronized (lock) {
            for (Subscription subscription : subscriptions.values()) {
                if (id != null ? id.equals(subscription.id) : subscription.destination.equals(destination)) {
                    targets.add(subscription);
                }
            }
        }
        for (Subscription subscription : targets) {
            subscription.emitter.onNext(frame);
        }
    }

    /** Caller holds lock. Heart-beat intervals as STOMP 1.2 agrees them from both sides' offers. */
    private void startHeartbeat(WebSocket socket, String serverOffer) {
        int serverSends = 0;
        int serverWants = 0;
        if (serverOffer != null) {
            String[] parts = serverOffer.split(",");
            try {
                serverSends = Integer.parseInt(parts[0].trim());
                serverWants = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0;
            } catch (NumberFormatException e) {
                Log.e(TAG, "heart-beat header: " + serverOffer);
            }
        }
        long sendEvery = clientHeartbeat > 0 && serverWants > 0 ? Math.max(clientHeartbeat, serverWants) : 0;
        long expectEvery = serverHeartbeat > 0 && serverSends > 0 ? Math.max(serverHeartbeat, serverSends) : 0;
        if (sendEvery == 0 && expectEvery == 0) {
            return;
        }
        heartbeatTimer = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "stomp-heartbeat");
            thread.setDaemon(true);
            return thread;
        });
        if (sendEvery > 0) {
            heartbeatTimer.scheduleAtFixedRate(() -> socket.send("\n"), sendEvery, sendEvery, TimeUnit.MILLISECONDS);
        }
        if (expectEvery > 0) {
            lastReceived = System.currentTimeMillis();
            heartbeatTimer.scheduleAtFixedRate(() -> {
                long now = System.currentTimeMillis();
                if (now - lastReceived > 2 * expectEvery) {
                    lastReceived = now;
                    lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.FAILED_SERVER_HEARTBEAT));
                }
            }, expectEvery, expectEvery, TimeUnit.MILLISECONDS);
        }
    }

    private void onSocketGone(WebSocket socket) {
        synchronized (lock) {
            if (socket == webSocket) {
                endSession();
            }
        }
        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.CLOSED));
    }

    private static final class Subscription {
        final String id;
        final String destination;
        final FlowableEmitter<StompMessage> emitter;

        Subscription(String id, String destination, FlowableEmitter<StompMessage> emitter) {
            this.id = id;
            this.destination = destination;
            this.emitter = emitter;
        }
    }

    private final class Listener extends WebSocketListener {
        private final List<StompHeader> connectHeaders;

        Listener(List<StompHeader> connectHeaders) {
            this.connectHeaders = connectHeaders;
        }

        @Override
        public void onOpen(WebSocket socket, Response response) {
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.OPENED));
            List<StompHeader> headers = new ArrayList<>();
            headers.add(new StompHeader("accept-version", "1.1,1.2"));
            headers.add(new StompHeader("host", response.request().url().host()));
            headers.add(new StompHeader("heart-beat", clientHeartbeat + "," + serverHeartbeat));
            if (connectHeaders != null) {
                headers.addAll(connectHeaders);
            }
            socket.send(new StompMessage("CONNECT", headers, null).compile());
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            lastReceived = System.currentTimeMillis();
            for (StompMessage frame : StompMessage.fromAll(text)) {
                switch (frame.getStompCommand()) {
                    case "CONNECTED":
                        onConnected(socket, frame);
                        break;
                    case "MESSAGE":
                        StompClient.this.onMessage(frame);
                        break;
                    case "ERROR":
                        String message = frame.findHeader("message");
                        lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR,
                                new Exception(message != null ? message : frame.getPayload())));
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            socket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            onSocketGone(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            lifecycle.onNext(new LifecycleEvent(LifecycleEvent.Type.ERROR, new Exception(t)));
            onSocketGone(socket);
        }
    }
}
