/*
 * Stand-in for the com.ypy.eventbus repackaging of EventBus: it hands every call on to
 * de.greenrobot's EventBus 2.4.0, which has the same onEvent convention.
 */
package com.ypy.eventbus;

public class EventBus {
    private static final EventBus defaultInstance = new EventBus();
    private final de.greenrobot.event.EventBus bus = de.greenrobot.event.EventBus.getDefault();

    public static EventBus getDefault() {
        return defaultInstance;
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }
}
