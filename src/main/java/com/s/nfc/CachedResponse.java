package com.s.nfc;

/** A card reply kept in {@link ApduResponse#cache}. */
public final class CachedResponse {
}
