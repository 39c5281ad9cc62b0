/*
 * Reports a card-data-missing L2 error when any of three nodes is absent from the tertiary reader,
 * and an empty result when all three are there. The constructor captures that reader and the
 * outcome factory from the hub's controller, and performAssessment just runs checkCardData.
 */
package com.s.ga;

import com.s.assessment.Assessment;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.gw.Hub;
import com.s.reader.OutcomeFactory;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;

import java.util.Optional;

public final class CardDataMissingAssessment implements Assessment {
    private ReaderHandle handle;
    private OutcomeFactory settings;
    private final com.s.logging.Logger logger = com.s.logging.Logger.create(
            "ContactlessReaderSdk::core",
            this.getClass().getSimpleName(),
            "3.0.6"
    );

    @Override
    public final Object performAssessment() {
        return this.checkCardData();
    }

    public CardDataMissingAssessment(Hub controller) {
        ReaderController readerContext = (ReaderController) controller.getController();
        this.handle = readerContext.getTertiaryReader();
        this.settings = readerContext.settings;
    }

    private Optional<TlvMap> checkCardData() {
        TlvNode pan = this.handle.getTlv(Integer.valueOf(90));
        TlvNode expiry = this.handle.getTlv(Integer.valueOf(24356));
        TlvNode cdol1 = this.handle.getTlv(Integer.valueOf(140));
        // One absent node is enough. For example, if the nodes under 90 and 24356 are present but
        // 140 is not, the result is still CARD_DATA_MISSING.
        if (pan == null || expiry == null || cdol1 == null) {
            return Optional.of(this.settings.createL2Error(com.s.outcome.L2Error.CARD_DATA_MISSING));
        } else {
            pan.getData().toHexString();
            expiry.getData().toHexString();
            cdol1.getData().toHexString();
            return Optional.empty();
        }
    }
}
