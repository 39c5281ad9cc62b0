package com.s.reader;

import com.s.engine.EmvEngine;
import com.s.engine.SecureProcessor;
import com.s.gg.ReaderController;

/** The hub's terminal of a reader that has its own cryptographic engines. */
public class ReaderTerminal extends ReaderController {

    /** The reader's engines that encrypt, decrypt and compute for the handlers. */
    public interface Engines {

        EmvEngine emvEngine();

        SecureProcessor secureProcessor();
    }

    public final Engines engines;

    public ReaderTerminal(Engines engines) {
        this.engines = engines;
    }
}
