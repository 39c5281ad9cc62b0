package com.s.er;

import com.mpos.api.PaymentTerminal;

/** Gives the POS its terminals once the SDK is set up. */
public interface TerminalSource {

    PaymentTerminal createTerminal();
}
