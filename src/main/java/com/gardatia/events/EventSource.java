package com.gardatia.events;

import java.util.ArrayList;
import java.util.List;

/** The events of a transaction a step can wait for; {@link #publish()} tells every subscriber once. */
public final class EventSource {

    private final List<EventCallback> callbacks = new ArrayList<>();

    public synchronized void subscribe(EventCallback callback) {
        callbacks.add(callback);
    }

    public void publish() {
        List<EventCallback> waiting;
        synchronized (this) {
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        for (EventCallback callback : waiting) {
            callback.onEvent();
        }
    }
}
