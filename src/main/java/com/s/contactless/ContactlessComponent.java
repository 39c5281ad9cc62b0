package com.s.contactless;

import com.s.er.Coder;
import com.s.hub.TerminalContext;

/** The contactless reader's terminal: the coder its encode, read and validate handlers work with. */
public class ContactlessComponent implements TerminalContext {

    public final Coder coder;

    public ContactlessComponent(Coder coder) {
        this.coder = coder;
    }
}
