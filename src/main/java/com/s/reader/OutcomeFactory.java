package com.s.reader;

import com.s.devices.OutcomeParameterSet;
import com.s.devices.TlvMap;
import com.s.outcome.ErrorIndication;
import com.s.outcome.L2Error;
import com.s.outcome.L3Error;
import com.s.outcome.OutcomeStatus;

/** Builds the kernel's error outcomes: END APPLICATION with the error in the Error Indication. */
public final class OutcomeFactory {

    public OutcomeParameterSet outcomeParameters;

    public ErrorIndication errorIndication;

    public final OutcomeBuilder builder = new OutcomeBuilder();

    /** The data objects that go with the parameters, gathered by {@link #prepare()}. */
    public TlvMap data = new TlvMap();

    public OutcomeFactory() {
        reset();
    }

    /** Gathers the data objects of the outcome set up so far. */
    public void prepare() {
        data = new TlvMap();
        data.add(errorIndication);
    }

    public TlvMap createL2Error(L2Error error) {
        reset();
        errorIndication.setL2Error(error);
        return endApplication();
    }

    public TlvMap createL3Error(L3Error error) {
        reset();
        errorIndication.setL3Error(error);
        return endApplication();
    }

    private TlvMap endApplication() {
        outcomeParameters.setStatus(OutcomeStatus.END_APPLICATION);
        prepare();
        builder.parameters = outcomeParameters;
        return builder.build(data).toTlvMap();
    }

    private void reset() {
        outcomeParameters = new OutcomeParameterSet(null);
        errorIndication = new ErrorIndication(null);
    }
}
