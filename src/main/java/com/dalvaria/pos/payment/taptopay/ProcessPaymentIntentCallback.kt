package com.dalvaria.pos.payment.taptopay

import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ProcessPaymentIntentCallback(
    private val cont: CancellableContinuation<PaymentIntent>,
) : PaymentIntentCallback {
    /**
     * A late success after cancellation or completion is dropped here, because a second resume on
     * the same continuation would throw.
     */
    override fun onSuccess(paymentIntent: PaymentIntent) {
        if (cont.isActive) {
            cont.resume(paymentIntent)
        }
    }

    override fun onFailure(e: TerminalException) {
        if (cont.isActive) {
            cont.resumeWithException(e)
        }
    }
}
