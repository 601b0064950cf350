/*
 * Immutable string-tagged event; receivers tell events apart by message.
 */
package com.model.bean;

/**
 * A named event on the EventBus, such as "setCallPhone" once a call show is set.
 */
public class EventMessage {
    public final String message;

    private EventMessage(String message) {
        this.message = message;
    }

    /**
     * Builds a new object on every call; nothing is cached or shared.
     */
    public static EventMessage getInstance(String message) {
        return new EventMessage(message);
    }
}
