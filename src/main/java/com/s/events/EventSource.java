package com.s.events;

/** Who dispatches an event to the POS. */
public interface EventSource {
}
