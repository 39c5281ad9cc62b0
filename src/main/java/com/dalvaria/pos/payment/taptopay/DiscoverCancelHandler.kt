package com.dalvaria.pos.payment.taptopay

import com.stripe.stripeterminal.external.callable.Cancelable
import kotlin.jvm.internal.Ref

internal class DiscoverCancelHandler(
    private val cancelable: Ref.ObjectRef<Cancelable?>,
    private val service: StripeTapToPayService,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // The ref may still be null, in which case nothing is cancelled.
        cancelable.element?.cancel(service.noopCallback)
    }
}
