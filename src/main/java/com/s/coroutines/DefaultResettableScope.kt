/*
 * Supplies a coroutine scope on the main dispatcher whose job comes from a JobProvider, and reset
 * swaps that job for a new one.
 */
package com.s.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlin.coroutines.CoroutineContext

class DefaultResettableScope(private val jobSource: JobProvider = JobHolder(),
                  val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
                  override val ioDispatcher: CoroutineDispatcher = Dispatchers.IO): ResettableScope {
    private var context: CoroutineContext = mainDispatcher + jobSource.job()
    override val coroutineContext: CoroutineContext
        get() = context
    fun cancelScope() = coroutineContext.cancel()
    override fun reset() {
        // Cancelling first matters with JobHolder, which only makes a new Job once the old one is
        // cancelled.
        if(context.isActive) cancelScope()
        context = mainDispatcher + jobSource.job()
    }
}
