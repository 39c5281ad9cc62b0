package com.s.coroutines;

import kotlinx.coroutines.CoroutineScope;

public final class ScopeHolder {
    /**
     * One DefaultResettableScope backs the scope, the dispatchers and the job.
     */
    private final DefaultResettableScope managedScope = new DefaultResettableScope();
    private final CoroutineScope scope = managedScope;

    public final CoroutineScope getScope() {
        return scope;
    }

    private final DispatcherProvider dispatchers = managedScope;

    public final DispatcherProvider getDispatchers() {
        return dispatchers;
    }

    private ResettableScope job = managedScope;

    /**
     * Cancels the shared scope behind getScope and getDispatchers and starts it afresh.
     */
    public final void reset() {
        job.reset();
    }

}
