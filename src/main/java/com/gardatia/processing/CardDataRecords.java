/*
 * Keeps the card snapshots a session records, in the order they arrive, and answers data reads
 * from the newest one: its status, its data objects and its extra data object. The record and
 * addSnapshot calls both add to the same list. The read source is held beside the list until it is
 * replaced or cleared.
 */
package com.gardatia.processing;

import com.gardatia.source.ReadSource;
import com.sdk.card.CardSnapshot;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import java.util.ArrayList;
import java.util.List;

/** The card data a session gathers while it processes: snapshots for recovery, the read source, the data object. */
public final class CardDataRecords implements CardDataSource, com.gardatia.command.CommandRecorder {

    private final List<CardSnapshot> snapshots = new ArrayList<>();
    private ReadSource source;
    private Tlv tlv;

    @Override
    public void addSnapshot(CardSnapshot data) {
        snapshots.add(data);
    }

    @Override
    public void record(CardSnapshot snapshot) {
        addSnapshot(snapshot);
    }

    /**
     * The list must not be empty: with no snapshot, get(-1) throws IndexOutOfBoundsException. So
     * index, command and payload need hasSnapshot to be true first.
     */
    private CardSnapshot last() {
        return snapshots.get(snapshots.size() - 1);
    }

    @Override
    public int index() {
        return last().getStatus();
    }

    @Override
    public com.sdk.tlv.TlvDatabase command() {
        return last().getTlvs();
    }

    @Override
    public Tlv payload() {
        return last().getExtra();
    }

    @Override
    public boolean hasSnapshot() {
        return !snapshots.isEmpty();
    }

    @Override
    public boolean contains(CardEntry data) {
        return false;
    }

    @Override
    public void setSource(ReadSource source) {
        this.source = source;
    }

    @Override
    public ReadSource getSource() {
        return source;
    }

    @Override
    public int count() {
        return snapshots.size();
    }

    @Override
    public Tlv getTlv() {
        return tlv;
    }

    @Override
    public void clear() {
        // All three fields go back to their starting values, so a new session starts with no
        // snapshot and no source.
        snapshots.clear();
        source = null;
        tlv = null;
    }
}
