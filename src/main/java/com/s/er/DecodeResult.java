package com.s.er;

/** What a {@link Coder} decoded. */
public interface DecodeResult {
}
