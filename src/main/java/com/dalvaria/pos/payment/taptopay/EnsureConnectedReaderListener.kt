package com.dalvaria.pos.payment.taptopay

import com.stripe.stripeterminal.external.callable.TapToPayReaderListener

/**
 * Overrides nothing, so every reader event uses the interface's default behaviour.
 */
internal class EnsureConnectedReaderListener : TapToPayReaderListener
