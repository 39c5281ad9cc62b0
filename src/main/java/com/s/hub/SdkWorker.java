package com.s.hub;

import com.s.binding.ComponentLoggers;
import com.s.logging.AppLogger;
import com.s.message.Message;

public final class SdkWorker
{
    private final AppLogger                   logger = ComponentLoggers.loggerFor(this);

    private WorkerPool                           state;

    private Sdk                               sdk;

    public SdkWorker(final Sdk sdk) {
        
        super();

        this.sdk = sdk;

        this.state = new WorkerPool();

    }

    public final void start() {
        // The prestarted threads take tasks that enqueue() put directly on the queue, including
        // tasks added before this call.
        this.state.executor.prestartAllCoreThreads();
    }

    // Tasks go straight into the pool's queue, so they only run once start() has prestarted the core threads.
    public final void enqueue(final Message message) {

        final Runnable task = () -> {
            this.sdk.receive(message);
        };
        
        this.state.queue.add(task);
        
    }

}
