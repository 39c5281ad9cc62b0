package com.s.api;

import com.s.devices.TlvMap;
import com.s.message.Message;
import com.s.process.ProcessKey;

/** Makes the messages that start and stop a transaction at the part that runs it. */
public interface TerminalBuilderFactory {

    Message createStart(ProcessKey from, TlvMap request);

    Message createStop(ProcessKey from);

    /** A process message with data objects: the last one of a transaction stops it, the others start it with the data. */
    default Message buildProcessMessage(ProcessKey from, TlvMap data, boolean last) {
        return last ? createStop(from) : createStart(from, data != null ? data : new TlvMap());
    }

    /** The message of a step to the terminal: a process message from the session. */
    default Message asTerminal(ProcessKey session, TlvMap data, boolean last) {
        return buildProcessMessage(session, data, last);
    }

    /** Hands a message's payload on: its data objects start the transaction. */
    default Message buildFromPayload(ProcessKey from, com.s.message.Payload payload) {
        return createStart(from, payload instanceof com.s.gk.CardStep ? ((com.s.gk.CardStep) payload).map : new TlvMap());
    }
}
