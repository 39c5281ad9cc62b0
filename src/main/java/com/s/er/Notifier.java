/*
 * A Component that registers listeners, dispatches events from a source, and flushes.
 */
package com.s.er;

public interface Notifier extends Component {
    void register(Listener listener);
    void dispatch(com.s.events.EventSource source, Event event);
    void flush();
}
