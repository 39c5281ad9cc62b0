package com.sdk.parser;

/** A {@link Parser} of a nested template whose result the parent casts. */
public interface DataParser extends Parser<Object> {
}
