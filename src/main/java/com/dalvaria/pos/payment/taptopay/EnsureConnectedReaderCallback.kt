package com.dalvaria.pos.payment.taptopay

import com.stripe.stripeterminal.external.callable.ReaderCallback
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class EnsureConnectedReaderCallback(
    private val cont: CancellableContinuation<Reader>,
) : ReaderCallback {
    /**
     * Results after cancellation or an earlier resume are dropped by these checks, because
     * resuming a completed continuation throws.
     */
    override fun onSuccess(reader: Reader) {
        if (cont.isActive) {
            cont.resume(reader)
        }
    }

    override fun onFailure(e: TerminalException) {
        if (cont.isActive) {
            cont.resumeWithException(e)
        }
    }
}
