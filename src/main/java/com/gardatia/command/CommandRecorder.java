package com.gardatia.command;

import com.sdk.card.CardSnapshot;
import com.sdk.tlv.TlvDatabase;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

/**
 * Where the kernel's command steps record what they send while tearing recovery is on, so that a
 * torn transaction's command can be sent again: the last snapshot recorded.
 */
public interface CommandRecorder {

    /** Keeps the snapshot taken before the command is sent. */
    void record(CardSnapshot snapshot);

    /** The recorded snapshot's status: the length of reply the command asked for. */
    int index();

    /** The data objects the recorded command sent. */
    TlvDatabase command();

    /** The data object sent after them, or null. */
    Tlv payload();
}
