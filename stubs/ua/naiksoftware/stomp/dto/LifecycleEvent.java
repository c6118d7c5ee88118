// Stand-in for StompProtocolAndroid 1.6.x (ua.naiksoftware.stomp.dto.LifecycleEvent): only the members
// this app calls, written from its callers (ui/audio_live/AudioLiveAct, ui/audio_live/ai/LiveAiFrm).
package ua.naiksoftware.stomp.dto;

/**
 * A change of a StompClient's connection.
 */
public class LifecycleEvent {

    public enum Type {
        /** The WebSocket opened (CONNECT is sent next). */
        OPENED,
        /** The WebSocket closed. */
        CLOSED,
        /** The WebSocket failed, or the server sent an ERROR frame. */
        ERROR,
        /** No frame nor heart-beat came from the server within twice the agreed interval. */
        FAILED_SERVER_HEARTBEAT
    }

    private final Type type;
    private final Exception exception;

    public LifecycleEvent(Type type) {
        this(type, null);
    }

    public LifecycleEvent(Type type, Exception exception) {
        this.type = type;
        this.exception = exception;
    }

    public Type getType() {
        return type;
    }

    public Exception getException() {
        return exception;
    }
}
