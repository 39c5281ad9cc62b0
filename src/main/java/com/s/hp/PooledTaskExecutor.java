/*
 * Pairs a thread pool with a replaceable delegate that starts as a default executor. The pool
 * keeps one core thread and allows up to two, with idle extras released after 60 seconds.
 */
package com.s.hp;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PooledTaskExecutor implements TaskExecutor {
    private ThreadPoolExecutor executor;
    /**
     * Package-visible so ExecutorHolder can clear pending work.
     */
    LinkedBlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<>();
    TaskExecutor delegate;


    public PooledTaskExecutor() {
        this.executor = new ThreadPoolExecutor(1, 2, 60L, TimeUnit.SECONDS, taskQueue, util -> {
            Thread thread = new Thread(() -> {
                util.run();
            });

            // Minimum priority keeps these workers behind other threads.
            thread.setPriority(Thread.MIN_PRIORITY);
            return thread;
        });

        this.delegate = new DefaultTaskExecutor();
    }

}
