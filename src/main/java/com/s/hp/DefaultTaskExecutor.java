package com.s.hp;

/** The executor {@link PooledTaskExecutor} hands on to until {@link ExecutorHolder#set} gives another. */
public final class DefaultTaskExecutor implements TaskExecutor {
}
