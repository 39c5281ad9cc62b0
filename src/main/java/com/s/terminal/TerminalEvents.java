package com.s.terminal;

import com.s.events.EventSource;

/** Where the SDK's events to the POS come from. */
public final class TerminalEvents implements EventSource {
}
