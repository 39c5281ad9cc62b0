package com.s.er;

/** Takes the events a {@link Notifier} dispatches. */
public interface Listener {

    void onEvent(Event event);
}
