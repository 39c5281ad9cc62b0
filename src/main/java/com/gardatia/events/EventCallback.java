package com.gardatia.events;

/** Told when the event a step waits for arrives. */
public interface EventCallback {

    void onEvent();
}
