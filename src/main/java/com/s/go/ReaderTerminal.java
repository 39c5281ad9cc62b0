package com.s.go;

import com.mpos.api.PaymentTerminal;
import com.mpos.api.TransactionRequest;
import com.s.devices.TlvMap;
import com.mpos.errors.TerminalException;
import com.mpos.reader.ReaderSession;

/**
 * The {@code ReaderTerminal} class is used to perform transactions using the payment terminal.
 */

public final class ReaderTerminal implements PaymentTerminal {

    private ReaderSession session;

    /**
     * Constructs a {@code ReaderTerminal} instance with the specified {@code ReaderSession} instance.
     *
     * @param session The {@code ReaderSession} instance used to talk with the payment terminal.
     */
    public ReaderTerminal(final ReaderSession session) {
        this.session = session;
    }

    /**
     * Performs a transaction.
     *
     * @param request The {@code TransactionRequest} instance to process.
     * @throws TerminalException If an error occurs during the transaction.
     */
    @Override
    public final void perform(final TransactionRequest request) throws TerminalException {
        session.process((TlvMap) request);
    }

    /**
     * Aborts the current operation of the session.
     *
     * @throws TerminalException If an error occurs while aborting.
     */
    @Override
    public final void abort() throws TerminalException {
        session.abort();
    }
}
