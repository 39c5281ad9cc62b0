package com.mpos.api;

import com.mpos.errors.TerminalException;

/** The reader as the POS runs transactions on it. */
public interface PaymentTerminal {

    void perform(TransactionRequest request) throws TerminalException;

    void abort() throws TerminalException;
}
