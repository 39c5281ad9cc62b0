package com.s.ds;

/** The logging session a {@link Logger} writes under. */
public final class SessionState {
}
