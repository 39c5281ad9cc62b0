/*
 * Exposes a single coroutine dispatcher through one accessor method.
 */
package com.s.coroutines;

import kotlinx.coroutines.CoroutineDispatcher;

public interface DispatcherProvider {

    public CoroutineDispatcher dispatcher();

}
