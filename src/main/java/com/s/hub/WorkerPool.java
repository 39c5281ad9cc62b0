package com.s.hub;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** One daemon thread working off a queue, so a component gets its messages in order. */
final class WorkerPool {

    final BlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();

    final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue, task -> {
        Thread thread = new Thread(task, "sdk-worker");
        thread.setDaemon(true);
        return thread;
    });
}
