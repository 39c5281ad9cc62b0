package com.s.cache;

/** Key under which a card reply is cached ({@code com.s.nfc.ApduResponse#cache}). */
public final class CacheKey {
}
