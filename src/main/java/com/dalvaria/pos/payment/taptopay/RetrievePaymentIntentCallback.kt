package com.dalvaria.pos.payment.taptopay

import com.stripe.stripeterminal.external.callable.PaymentIntentCallback
import com.stripe.stripeterminal.external.models.PaymentIntent
import com.stripe.stripeterminal.external.models.TerminalException
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class RetrievePaymentIntentCallback(
    private val cont: CancellableContinuation<PaymentIntent>,
) : PaymentIntentCallback {
    /**
     * Each result passes through only while the continuation is still waiting; anything arriving
     * afterwards is silently ignored.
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
