package com.gardatia.processing;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.data.DataSource;
import com.gardatia.source.ReadSource;
import com.sdk.card.CardSnapshot;

/**
 * Card data gathered during processing: snapshots, entries, the read source
 * and the TLV data.
 */
public interface CardDataSource extends DataSource {
    void addSnapshot(CardSnapshot data);
    boolean hasSnapshot();
    /**
     * A TransactionSession is also one of these, and DefaultTransactionSession forwards each call
     * to its processing handler.
     */
    boolean contains(CardEntry data);
    void setSource(ReadSource source);
    ReadSource getSource();
    int count();
    Tlv getTlv();
}
