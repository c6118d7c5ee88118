package com.ellafen.zhengtong.event;

/**
 * EventBus payload: a code saying what happened and optional data.
 */
public class BusEvent {
    private final int code;
    private final Object data;

    public BusEvent(int code) {
        this(code, null);
    }

    public BusEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    /**
     * Same value as getCode().
     */
    public int getType() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
