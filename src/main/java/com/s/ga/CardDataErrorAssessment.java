/*
 * Flags a card-data L2 error when contactless processing is enabled but a required byte is absent
 * from a record. The constructor takes the tertiary and primary readers and the outcome factory
 * from the hub's controller. performAssessment runs checkCardData, which reads a ContactlessFlags
 * node from the primary reader and a FooterRecord from the tertiary reader.
 */
package com.s.ga;

import com.s.assessment.Assessment;
import com.s.devices.ContactlessFlags;
import com.s.devices.FooterRecord;
import com.s.devices.TlvMap;
import com.s.gw.Hub;
import com.s.reader.OutcomeFactory;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;

import java.util.Optional;

public final class CardDataErrorAssessment implements Assessment {
    private ReaderHandle handle;
    private OutcomeFactory settings;
    private ReaderHandle flagsReader;
    private final com.s.logging.Logger logger = com.s.logging.Logger.create(
            "ContactlessReaderSdk::core",
            this.getClass().getSimpleName(),
            "3.0.6"
    );

    @Override
    public final Object performAssessment() {
        return this.checkCardData();
    }

    public CardDataErrorAssessment(Hub controller) {
        ReaderController readerContext = (ReaderController) controller.getController();
        this.handle = readerContext.getTertiaryReader();
        this.settings = readerContext.settings;
        this.flagsReader = readerContext.getPrimaryReader();
    }

    private Optional<TlvMap> checkCardData() {
        // The tag key works out to -((1 << 24) - 19) = -16777197. The node is cast and
        // dereferenced with no null check, so it must be present and must be a ContactlessFlags.
        ContactlessFlags contactlessFlags = (ContactlessFlags)this.flagsReader.getTlv(Integer.valueOf(-((1 << 24) - 19)));
        // An error outcome is built only when the flag is enabled and checkFlags returns false;
        // every other combination yields an empty Optional.
        return (contactlessFlags.isEnabled() && !checkFlags()) ? (Optional<TlvMap>) Optional.of(this.settings.createL2Error(
                com.s.outcome.L2Error.CARD_DATA_ERROR
        )) : Optional.empty();
    }

    /**
     * Returns true only when a FooterRecord exists under tag 40778 and its data contains the byte
     * (1 << 8) - 126 = 130. An absent record counts as false, so with contactless enabled it also
     * leads to the error.
     */
    private boolean checkFlags() {
        FooterRecord footerRecord = (FooterRecord)this.handle.getTlv(Integer.valueOf(40778));
        if (footerRecord == null) {
            return false;
        } else {
            footerRecord.getData().toHexString();
            return footerRecord.getData().contains(com.s.bytes.Bytes.ofInt((1 << 8) - 126));
        }
    }
}
