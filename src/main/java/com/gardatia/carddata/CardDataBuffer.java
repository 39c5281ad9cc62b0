package com.gardatia.carddata;

import java.util.LinkedHashMap;
import java.util.Map;

/** The raw data of the card a session was activated with, and named entries beside it. */
public final class CardDataBuffer implements CardDataStore {

    private byte[] data;
    private final Map<String, String> entries = new LinkedHashMap<>();

    public CardDataBuffer(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] getData() {
        return data;
    }

    @Override
    public void put(String name, String value) {
        entries.put(name, value);
    }

    @Override
    public void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public void reset() {
        data = null;
        entries.clear();
    }
}
