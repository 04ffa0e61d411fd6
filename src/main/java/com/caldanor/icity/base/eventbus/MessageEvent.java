/*
 * Pairs an int type with a text and keeps both immutable. toString is for logs: type 3 with "hi"
 * prints MessageEvent{type=3, message='hi'}.
 */
package com.caldanor.icity.base.eventbus;

/**
 * An EventBus message: a type (see Message) and its text.
 */
public class MessageEvent {
    private final int type;
    private final String message;

    public MessageEvent(int type, String message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "MessageEvent{type=" + type + ", message='" + message + "'}";
    }
}
