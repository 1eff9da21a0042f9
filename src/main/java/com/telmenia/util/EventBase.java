package com.telmenia.util;

/**
 * Base of the events posted on the event bus. JNI.onEvent picks the subclass by the type:
 * 0 is EventItem, 1 is EventPay, 2 is EventWeb.
 */
public abstract class EventBase {
    public abstract int getEventType();
}
