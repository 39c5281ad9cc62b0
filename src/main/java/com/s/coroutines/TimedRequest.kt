/*
 * Runs a block once, after a fixed delay, on a background dispatcher and reports the outcome
 * through callbacks. execute launches in the shared scope, waits timeout milliseconds and then
 * runs the block. cancel stops that coroutine and resets the shared ScopeHolder.
 */
package com.s.coroutines

import com.sdk.errors.ReportedErrorException
import com.sdk.errors.UnexpectedErrorException
import com.sdk.tasks.Task
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class TimedRequest<R : Any?>(
    private val timeout: Long,
    private val scopeHolder: ScopeHolder
) : Task<R> {

    private var job: Job? = null

    override fun execute(block: () -> R, onSuccess: ((R) -> Unit)?, onError: ((Throwable) -> Unit)?) {
        job = scopeHolder.scope.launch {
            try {
                val result = withContext(scopeHolder.dispatchers.dispatcher()) {
                    delay(timeout)
                    try {
                        block()
                    } catch (e: Exception) {
                        onError?.invoke(e)
                        // Marks the error as already passed to onError
                        throw ReportedErrorException()
                    }
                }
                onSuccess?.invoke(result)
            } catch (e: Exception) {
                // Errors from block already went to onError, and cancellation is not reported.
                // Only failures elsewhere, such as a throwing onSuccess, arrive wrapped in
                // UnexpectedErrorException.
                if (e is ReportedErrorException || e is CancellationException) return@launch
                onError?.invoke(UnexpectedErrorException(e))
            } finally {
                job = null
            }
        }
    }

    override fun cancel() {
        job?.cancel()
        scopeHolder.reset()
    }
}
