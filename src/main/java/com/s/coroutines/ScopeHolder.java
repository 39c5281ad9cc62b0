package com.s.coroutines;

import kotlinx.coroutines.CoroutineScope;

public final class ScopeHolder {
    /**
     * One ManagedScope backs the scope, the dispatchers and the job.
     */
    private final ManagedScope managedScope = new ManagedScope(null, null, null, 7, null);
    private final CoroutineScope scope = managedScope;

    public final CoroutineScope getScope() {
        return scope;
    }

    private final DispatcherProvider dispatchers = managedScope;

    public final DispatcherProvider getDispatchers() {
        return dispatchers;
    }

    private Cancellable job = managedScope;

    /**
     * Cancels the shared ManagedScope behind getScope and getDispatchers.
     */
    public final void stop() {
        job.cancel();
    }

}
