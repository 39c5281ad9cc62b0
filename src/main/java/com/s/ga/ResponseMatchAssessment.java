/*
 * Compares a byte value from the secondary reader with one from the primary reader. When the first
 * compares greater, it builds a select-next outcome carrying a max-limit error. performAssessment
 * runs matchResponse, which reads both nodes and compares them. In that case it writes the outcome
 * parameters and error indication into the shared OutcomeFactory before building the TLV map.
 */
package com.s.ga;

import com.s.assessment.Assessment;
import com.s.devices.TlvMap;
import com.s.gw.Hub;
import com.s.outcome.StartPoint;
import com.s.reader.OutcomeBuilder;
import com.s.reader.OutcomeFactory;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;

import java.util.Optional;

public final class ResponseMatchAssessment implements Assessment {
    private ReaderHandle firstReader;
    private ReaderHandle secondReader;
    private OutcomeFactory settings;
    private final com.s.logging.Logger logger = com.s.logging.Logger.create(
            "ContactlessReaderSdk::core",
            this.getClass().getSimpleName(),
            "3.0.6"
    );

    @Override
    public final Object performAssessment() {
        return this.matchResponse();
    }

    public ResponseMatchAssessment(Hub controller) {
        ReaderController readerContext = (ReaderController) controller.getController();
        this.firstReader = readerContext.getSecondaryReader();
        this.settings = readerContext.settings;
        this.secondReader = readerContext.getPrimaryReader();
    }

    private Optional<TlvMap> matchResponse() {
        byte[] dataA = this.firstReader.getTlv(Integer.valueOf(40706)).getData().getValue();
        // The tag key is -((1 << 24) - 2) = -16777214. Both nodes are dereferenced directly, so
        // each reader must hold its node.
        byte[] dataB = this.secondReader.getTlv(Integer.valueOf(-((1 << 24) - 2))).getData().getValue();

        com.s.bytes.Bytes.of(dataA).toHexString();
        com.s.bytes.Bytes.of(dataB).toHexString();

        // The count passed is dataA.length, measured from offset 0 of each array. Only a result of
        // exactly 1 triggers the outcome; any other value, including other positives, returns
        // empty.
        int comparison = com.zaldanix.bytes.ByteArrays.compare(dataA, 0, dataB, 0, dataA.length);
        if (comparison == 1) {
            OutcomeFactory factory = this.settings;
            com.s.outcome.L2Error error = com.s.outcome.L2Error.MAX_LIMIT_EXCEEDED;
            // These calls change the factory's shared parameter and error objects before prepare.
            // The builder is then pointed at the same parameters object, so the built outcome
            // carries the field-off request, SELECT_NEXT status, start C and the error.
            factory.outcomeParameters.setFieldOffRequest((byte) -1);
            factory.outcomeParameters.setStatus(com.s.outcome.OutcomeStatus.SELECT_NEXT);
            factory.outcomeParameters.setStart(StartPoint.C);
            factory.errorIndication.setL2Error(error);
            factory.prepare();
            OutcomeBuilder builder = factory.builder;
            builder.parameters = factory.outcomeParameters;
            return Optional.of(builder.build(factory.data).toTlvMap());
        }
        return Optional.empty();
    }
}
