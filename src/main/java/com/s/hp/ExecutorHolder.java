/*
 * Holds one shared pooled executor; set swaps its delegate but keeps the same instance.
 */
package com.s.hp;

public class ExecutorHolder {
    private static PooledTaskExecutor instance = new PooledTaskExecutor();

    public static TaskExecutor get() {
        return instance;
    }

    public static void set(TaskExecutor delegate) {
        PooledTaskExecutor executor = instance;

        // Pending queued tasks are dropped first.
        executor.taskQueue.clear();

        executor.delegate = delegate;
    }
}
