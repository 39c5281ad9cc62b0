/*
 * Tracks every task made through the backend so reset can cancel them all after resetting the
 * backend.
 */
package com.sdk.tasks

import com.s.coroutines.CoroutineTaskBackend

class TaskManager(private val backend: TaskBackend): TaskFactory {
    private val tasks = mutableListOf<Task<*>>()
    override fun <R : Any?> createTask(timeout: Long): Task<R> {
        synchronized(this) {
            val task = backend.createTask<R>(timeout)
            tasks.add(task)
            return task
        }
    }
    override fun reset() {
        backend.reset()
        synchronized(this) {
            // Tasks are only removed here, so finished ones stay listed until the next reset.
            tasks.forEach { it.cancel() }
            tasks.clear()
        }
    }

    companion object {
        fun create(backend: TaskBackend = CoroutineTaskBackend()): TaskFactory {
            return TaskManager(backend)
        }
    }
}
