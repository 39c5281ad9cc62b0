package com.sdk.context;

/** What a state machine's states and handlers work on; the machine hands it to them. */
public interface MachineContext {
}
