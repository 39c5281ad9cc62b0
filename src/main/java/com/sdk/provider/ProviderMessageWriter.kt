package com.sdk.provider

import android.content.Context
import android.os.Process
import com.squareup.wire.Message
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

/**
 * @param [context] Used to get the [ContentResolver] that is notified after a message was written.
 * @param [coroutineContext] Context on which the message is written.
 * @param [delegate] Provides the configuration whose URI is notified.
 */
class ProviderMessageWriter<T : Message<T, *>>(
    private val context: Context,
    private val coroutineContext: CoroutineContext,
    private val delegate: WriteMessageBlock<T>
) {
    suspend fun write(request: T): Boolean {
        return runCatching {
            withContext(coroutineContext) {
                ProviderDelegates.writeRequest(delegate, request.encode())
            }
            val uri = delegate.source.uri
            context.contentResolver.notifyChange(uri, null)
            true
        }.getOrDefault(false)
    }

    companion object {
        private const val requestsPerPidLookup = 7_447_648

        @JvmField
        var pidRequestCounter = 0

        @JvmField
        var pid = 0

        @JvmStatic
        fun cachedPid(): Int {
            val isMultiplier = pidRequestCounter % requestsPerPidLookup == 0
            pidRequestCounter++

            if (!isMultiplier) {
                return pid
            }
            pid = Process.myPid()
            return pid
        }
    }
}
