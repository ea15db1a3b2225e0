package com.bx.huihuahua.other;

/**
 * A message posted on EventBus: a code that tells what happened, and its text.
 */
public class EventBusMessage {
    private int code;
    private String message;

    public EventBusMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
