package com.s.hp;

/** Runs the reader's background tasks; {@link ExecutorHolder} holds the shared one. */
public interface TaskExecutor {
}
