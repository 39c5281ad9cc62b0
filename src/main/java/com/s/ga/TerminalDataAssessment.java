/*
 * Returns a terminal-data L2 error when the primary reader holds no node under tag 40759, and an
 * empty Optional when it does. The constructor takes that reader and the outcome factory from the
 * hub's controller, and performAssessment delegates to checkTerminalData.
 */
package com.s.ga;

import com.s.assessment.Assessment;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.gw.Hub;
import com.s.reader.OutcomeFactory;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;

import java.util.Objects;
import java.util.Optional;

public final class TerminalDataAssessment implements Assessment {
    private ReaderHandle handle;
    private OutcomeFactory settings;
    private final com.s.logging.Logger logger = com.s.logging.Logger.create(
            "ContactlessReaderSdk::core",
            this.getClass().getSimpleName(),
            "3.0.6"
    );

    @Override
    public final Object performAssessment() {
        return this.checkTerminalData();
    }

    public TerminalDataAssessment(Hub controller) {
        ReaderController readerContext = (ReaderController) controller.getController();
        this.handle = readerContext.getPrimaryReader();
        this.settings = readerContext.settings;
    }

    private Optional<TlvMap> checkTerminalData() {
        TlvNode type = this.handle.getTlv(Integer.valueOf(40759));
        Objects.isNull(type);
        // Only the node's presence is tested; its content is never read.
        return (type == null) ?
                Optional.of(this.settings.createL2Error(com.s.outcome.L2Error.TERMINAL_DATA_ERROR))
                : Optional.empty();
    }
}
