// Stand-in for StompProtocolAndroid 1.6.x (ua.naiksoftware.stomp.dto.StompHeader): one header of a
// STOMP frame, as the frames of this stand-in's StompClient carry them.
package ua.naiksoftware.stomp.dto;

public class StompHeader {

    private final String key;
    private final String value;

    public StompHeader(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return key + ':' + value;
    }
}
