package com.s.go;

import com.mpos.api.PaymentTerminal;
import com.s.er.TerminalSource;
import com.mpos.reader.ReaderSession;

/**
 * The {@code TerminalProvider} class acts as a {@code TerminalSource} for a given {@code ReaderSession} instance.
 */

public final class TerminalProvider implements TerminalSource {

    private ReaderSession session;

    /**
     * Constructs a {@code TerminalProvider} instance with the specified {@code ReaderSession} instance.
     *
     * @param session The {@code ReaderSession} instance handed to the created terminals.
     */
    public TerminalProvider(final ReaderSession session) {
        this.session = session;
    }

    /**
     * Returns a new {@code PaymentTerminal} instance.
     *
     * @return A {@code PaymentTerminal} instance.
     */
    @Override
    public final PaymentTerminal createTerminal() {
        return new ReaderTerminal(session);
    }
}
