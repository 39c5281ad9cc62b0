/*
 * Hands out TimedRequest tasks that all share one ScopeHolder, and resets that holder when the
 * backend is reset.
 */
package com.s.coroutines

import com.sdk.tasks.Task
import com.sdk.tasks.TaskBackend

class CoroutineTaskBackend(
    private val scopeHolder: ScopeHolder = ScopeHolder()
) : TaskBackend {

    override fun <R : Any?> createTask(timeout: Long): Task<R> {
        return TimedRequest(timeout, scopeHolder)
    }

    override fun reset() = scopeHolder.reset()
}
