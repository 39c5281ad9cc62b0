package com.gardatia.storage;

/**
 * Synchronous store of string values by key.
 */
public interface KeyValueStore {
    void store(String key, String value);
    String load(String key);
}
