package com.dalvaria.pos.payment.taptopay

import com.stripe.stripeterminal.external.callable.Callback
import com.stripe.stripeterminal.external.models.TerminalException

/**
 * Passed to cancel calls whose outcome is ignored; failures are discarded too.
 */
internal class NoopCallback : Callback {
    override fun onSuccess() {
        // Do Nothing
    }

    override fun onFailure(e: TerminalException) {
        // Do Nothing
    }
}
