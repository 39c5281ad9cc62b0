package com.dalvaria.pos.payment.taptopay

import com.stripe.stripeterminal.external.callable.TerminalListener

/**
 * Overrides nothing, so every terminal event uses the interface's default behaviour.
 */
internal class InitializedTerminalListener : TerminalListener
