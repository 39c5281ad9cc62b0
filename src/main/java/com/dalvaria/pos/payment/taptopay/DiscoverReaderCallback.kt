package com.dalvaria.pos.payment.taptopay

import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.models.Reader
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resumeWithException

internal class DiscoverReaderCallback(private val cont: CancellableContinuation<Reader>) : Callback {
    /**
     * The reader arrives through the listener, so success resumes nothing here.
     */
    override fun onSuccess() {
        // Do Nothing
    }

    /**
     * Only a failure ends the wait from this callback.
     */
    override fun onFailure(e: TerminalException) {
        if (cont.isActive) {
            cont.resumeWithException(e)
        }
    }
}
