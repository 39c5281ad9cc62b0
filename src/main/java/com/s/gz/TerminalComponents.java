/*
 * Keeps the six parts the POS hands over at set-up in final fields, each under the service name
 * the SDK manager reads. No argument is checked, so a null part is stored as null.
 */
package com.s.gz;

import com.s.api.Callback;
import com.s.api.Headers;
import com.s.api.RequestFilter;
import com.s.api.TerminalInfo;
import com.s.er.Coder;
import com.s.er.Notifier;

/** The POS's parts the SDK is set up with, as the services the SDK manager works with. */
public final class TerminalComponents {

    public final Coder readerService;
    public final Headers sessionService;
    public final Notifier messageService;
    public final RequestFilter requestService;
    public final Callback eventService;
    public final TerminalInfo terminalService;

    /**
     * The argument order differs from the field order: the second argument, the Coder, becomes
     * readerService.
     */
    public TerminalComponents(Notifier notifier, Coder coder, TerminalInfo terminal, Headers headers, Callback callback,
            RequestFilter filter) {
        this.readerService = coder;
        this.sessionService = headers;
        this.messageService = notifier;
        this.requestService = filter;
        this.eventService = callback;
        this.terminalService = terminal;
    }
}
