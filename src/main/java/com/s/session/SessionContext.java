package com.s.session;

import com.s.setup.ReaderSetup;

/** The context of a reader session: the set-up it was started with. Each session's context extends it. */
public class SessionContext {

    public final ReaderSetup setup;

    public SessionContext(ReaderSetup setup) {
        this.setup = setup;
    }
}
