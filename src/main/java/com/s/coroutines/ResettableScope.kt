package com.s.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/** A coroutine scope that can be cancelled and started afresh; blocking work goes to [ioDispatcher]. */
interface ResettableScope : CoroutineScope, DispatcherProvider {
    val ioDispatcher: CoroutineDispatcher

    fun reset()

    override fun dispatcher(): CoroutineDispatcher = ioDispatcher
}
