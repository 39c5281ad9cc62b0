package com.lorlatec.chain;

/** A step of a {@link Chain}. */
public interface Handler {
}
