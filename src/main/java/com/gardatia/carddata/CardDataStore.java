package com.gardatia.carddata;

/**
 * Holder of raw card data bytes and named string entries.
 */
public interface CardDataStore {
    byte[] getData();

    void put(String name, String value);

    void setData(byte[] data);

    void reset();
}
