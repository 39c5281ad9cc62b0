package com.s.reader;

import com.s.devices.OutcomeParameterSet;
import com.s.devices.TlvMap;

/** The reader's session: the outcome it builds, the data objects that go with it, and its control. */
public final class ReaderSession {

    public final OutcomeParameterSet outcome = new OutcomeParameterSet(null);
    public final TlvMap parameters = new TlvMap();
    public final OutcomeBuilder outcomeBuilder = new OutcomeBuilder();
    public final ReaderControl readerControl = new ReaderControl();
}
