package com.s.cache;

import java.util.Map;

/** What the SDK keeps of its sessions, by key; set up afresh each time the SDK is. */
public final class SessionCache {

    public static Map<CacheKey, Object> entries;

    private SessionCache() {
    }
}
