package com.s.ds;

/** Switches a logger on or off. */
public interface LoggingOperations {
    void setEnabled(boolean enabled);
}
