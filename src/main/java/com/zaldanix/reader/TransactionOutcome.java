package com.zaldanix.reader;

import com.s.codec.ByteData;
import com.s.devices.OutcomeParameterSet;
import com.s.devices.Registry;
import com.s.devices.TlvMap;
import com.s.outcome.ErrorIndication;
import com.s.outcome.OutcomeStatus;
import com.zaldanix.results.CvmType;
import com.zaldanix.results.ErrorCode;

/**
 * Writes the cardholder verification into the transaction's Outcome Parameter Set (DF8129) and
 * builds the outcome the CVM checks end a transaction with.
 */
public final class TransactionOutcome {

    private static final int OUTCOME_PARAMETER_SET = 14647593;
    private static final int USER_INTERFACE_REQUEST_DATA = 14647574;

    private final TlvMap data;

    public final CvmWriter cvmWriter = new CvmWriter();

    public final DataWriter dataWriter = new DataWriter();

    public TransactionOutcome(TlvMap data) {
        this.data = data;
    }

    /** Starts the User Interface Request Data over: no message, no status, no hold time. */
    public void prepare() {
        data.put(USER_INTERFACE_REQUEST_DATA, ByteData.fromHex("FFFF" + "0000000000000000000000000000000000000000"));
    }

    /** END APPLICATION with the error in the Error Indication. */
    public TlvMap buildOutcome(ErrorCode code) {
        OutcomeParameterSet parameters = parameters();
        parameters.setStatus(OutcomeStatus.END_APPLICATION);
        ErrorIndication indication = new ErrorIndication(null);
        indication.setL2Error(code.l2Error);
        TlvMap outcome = new TlvMap();
        outcome.add(parameters);
        outcome.add(indication);
        if (data.has(USER_INTERFACE_REQUEST_DATA)) {
            outcome.add(data.get(USER_INTERFACE_REQUEST_DATA));
        }
        return outcome;
    }

    private OutcomeParameterSet parameters() {
        if (!data.has(OUTCOME_PARAMETER_SET)) {
            data.add(Registry.create(OUTCOME_PARAMETER_SET));
        }
        return (OutcomeParameterSet) data.get(OUTCOME_PARAMETER_SET);
    }

    public final class CvmWriter {

        public void write(CvmType cvm) {
            parameters().setCvm(cvm.code);
        }

        public void setSignatureRequired(boolean required) {
            parameters().setReceipt(required);
        }
    }

    /** Writes the hold time (three bytes, in units of 100 ms) of the User Interface Request Data. */
    public final class DataWriter {

        public void write(com.s.codec.Bytes holdTime) {
            if (!data.has(USER_INTERFACE_REQUEST_DATA)) {
                prepare();
            }
            data.get(USER_INTERFACE_REQUEST_DATA).getValue().put(2, holdTime.toByteArray());
        }
    }
}
