/*
 * Interns entries by key in a static map, so repeated create calls with one key return the same
 * object; the first call's value and tag are kept and later ones are ignored. Loading the class
 * also fills a key table and makes sure the shared executor exists.
 */
package com.s.hp;

import java.util.HashMap;
import java.util.Map;

public class RegistryEntry {
    private static int[] keys;
    private final String value;
    private final String tag;
    private final String key;
    private static Map<String, RegistryEntry> registry;

    private static int slot = 1;
    private static int seed;

    static {
        initKeys();
        // Makes sure the shared executor is created
        ExecutorHolder.get();
        registry = new HashMap<>();
        // With slot at 1, s is 58, so seed becomes 58 and the even value skips the throw.
        int s = slot + 57;

        seed = s % 128;

        if (s % 2 != 0) {
            throw null;
        }
    }

    private RegistryEntry(String value, String key, String type) {
        this.value = value;
        this.tag = type;
        this.key = key;
    }

    /**
     * Synchronized because the map and both counters are shared static state.
     */
    public static synchronized RegistryEntry create(String value, String key, String type) {
        // Counter bookkeeping; the parity checks always take the return path
        int i = (2) % 2;
        // From seed 58, s is 153 and slot becomes 25; next is then 58, which resets seed to 58 for
        // the following call.
        int s = seed + 95;
        slot = s % 128;
        int i2 = s % 2;
        RegistryEntry entry = registry.get(key);

        if (entry == null) {
            entry = new RegistryEntry(value, key, type);
            registry.put(key, entry);
        }

        int next = slot + 33;
        seed = next % 128;

        if (next % 2 == 0) {
            return entry;
        }

        try {
            throw null;
        } catch (Throwable th2) {
            throw th2;
        }
    }

    static void initKeys() {
        keys = new int[]{182852645, -1043963177, -429318402, -1247681431, -1009914375, -1295974597, 720212401, -398939799, 1878811919, -1615859648, -1030742425, -2135956865, 1409782018, -1844776363, 490761584, 1575256362, -305534809, -209996734};
    }
}
