package com.dalvaria.pos.payment.taptopay

import com.stripe.stripeterminal.external.callable.Cancelable

internal class ProcessCancelHandler(
    private val cancelable: Cancelable,
    private val service: StripeTapToPayService,
) : (Throwable?) -> Unit {
    /**
     * Runs for any throwable, including null; the cancel outcome is discarded.
     */
    override fun invoke(e: Throwable?) {
        cancelable.cancel(service.noopCallback)
    }
}
