package com.gardatia.card;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

import java.util.List;

/** Data objects of the card that a check chain works on, and whether the chain failed them. */
public final class CardData {

    /** The chain's result. */
    public static final class Outcome {
        private boolean failed;

        public void markFailed() {
            failed = true;
        }

        public boolean isFailed() {
            return failed;
        }
    }

    public final Outcome outcome = new Outcome();

    private final ProcessingData processing;

    private final List<Tlv> tlvs;

    public CardData(ProcessingData processing, List<Tlv> tlvs) {
        this.processing = processing;
        this.tlvs = tlvs;
    }

    /** The first object with the tag, or null. */
    public Tlv findTlv(String tag) {
        return com.s.dx.ByteUtils.find(tlvs, tag);
    }
}
