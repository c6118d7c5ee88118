// Stand-in for StompProtocolAndroid 1.6.x (ua.naiksoftware.stomp.dto.StompMessage): only the members
// this app calls (getPayload, from ui/audio_live/AudioLiveStompPresenter and ai/AiAsrPresenter), plus
// the STOMP 1.2 frame text this stand-in's StompClient writes and reads.
package ua.naiksoftware.stomp.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One STOMP frame: command, headers, body.
 */
public class StompMessage {

    private final String stompCommand;
    private final List<StompHeader> stompHeaders;
    private final String payload;

    public StompMessage(String stompCommand, List<StompHeader> stompHeaders, String payload) {
        this.stompCommand = stompCommand;
        this.stompHeaders = stompHeaders != null ? stompHeaders : Collections.<StompHeader>emptyList();
        this.payload = payload;
    }

    public String getStompCommand() {
        return stompCommand;
    }

    public List<StompHeader> getStompHeaders() {
        return stompHeaders;
    }

    /** The frame's body (e.g. the JSON of a topic message). */
    public String getPayload() {
        return payload;
    }

    /** Value of the first header with this key (STOMP 1.2: the first one counts), or null. */
    public String findHeader(String key) {
        for (StompHeader header : stompHeaders) {
            if (header.getKey().equals(key)) {
                return header.getValue();
            }
        }
        return null;
    }

    /** The frame as STOMP text, NUL-terminated. */
    public String compile() {
        // Header escaping happens only in this stub; the library writes header keys and values as
        // given.
        boolean escape = !"CONNECT".equals(stompCommand) && !"CONNECTED".equals(stompCommand);
        StringBuilder frame = new StringBuilder(stompCommand).append('\n');
        for (StompHeader header : stompHeaders) {
            frame.append(escape ? escape(header.getKey()) : header.getKey()).append(':')
                    .append(escape ? escape(header.getValue()) : header.getValue()).append('\n');
        }
        frame.append('\n');
        if (payload != null) {
            frame.append(payload);
        }
        return frame.append('\0').toString();
    }

    /** Reads one frame from its text (without the NUL that ends it). */
    public static StompMessage from(String data) {
        // The library returns a frame with the UNKNOWN command for null or blank text, but here
        // null throws and empty text gives an empty command. Headers are also unescaped only here,
        // and a missing body gives an empty string rather than the library's null.
        int position = 0;
        int lineEnd = lineEnd(data, position);
        String command = line(data, position, lineEnd);
        position = next(data, lineEnd);
        boolean unescape = !"CONNECTED".equals(command) && !"CONNECT".equals(command);
        List<StompHeader> headers = new ArrayList<>();
        while (position < data.length()) {
            lineEnd = lineEnd(data, position);
            String line = line(data, position, lineEnd);
            position = next(data, lineEnd);
            if (line.isEmpty()) {
                break;
            }
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon);
            String value = line.substring(colon + 1);
            headers.add(new StompHeader(unescape ? unescape(key) : key, unescape ? unescape(value) : value));
        }
        String body = position < data.length() ? data.substring(position) : "";
        return new StompMessage(command, headers, body);
    }

    /** Every frame in a WebSocket message; bare line ends between frames are heart-beats. */
    public static List<StompMessage> fromAll(String text) {
        List<StompMessage> frames = new ArrayList<>();
        int position = 0;
        while (position < text.length()) {
            char c = text.charAt(position);
            if (c == '\n' || c == '\r') {
                position++;
                continue;
            }
            int end = text.indexOf('\0', position);
            if (end < 0) {
                end = text.length();
            }
            frames.add(from(text.substring(position, end)));
            position = end + 1;
        }
        return frames;
    }

    private static int lineEnd(String data, int from) {
        int end = data.indexOf('\n', from);
        return end < 0 ? data.length() : end;
    }

    private static String line(String data, int from, int end) {
        if (end > from && data.charAt(end - 1) == '\r') {
            end--;
        }
        return data.substring(from, end);
    }

    private static int next(String data, int lineEnd) {
        return Math.min(data.length(), lineEnd + 1);
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace(":", "\\c");
    }

    private static String unescape(String text) {
        if (text.indexOf('\\') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char escaped = text.charAt(++i);
                switch (escaped) {
                    case 'r':
                        out.append('\r');
                        break;
                    case 'n':
                        out.append('\n');
                        break;
                    case 'c':
                        out.append(':');
                        break;
                    default:
                        out.append(escaped);
                        break;
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
