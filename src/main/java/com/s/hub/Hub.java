package com.s.hub;

import com.s.message.Message;
import com.s.process.ProcessKey;

/** The in-process message hub: SDK components register, then exchange messages through it. */
public interface Hub {

    /** Starts the workers of the registered components. */
    void start();

    void register(Sdk sdk);

    void send(Message message);

    /** Sends the message and waits for the destination's reply. */
    Message request(Message message) throws InterruptedException;

    /** Lets source send to destination. */
    void allow(ProcessKey source, ProcessKey destination);

    TerminalContext getTerminal();

    /** From now on messages to source go to alias. */
    void alias(ProcessKey source, ProcessKey alias);
}
