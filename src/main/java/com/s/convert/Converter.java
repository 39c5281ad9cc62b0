package com.s.convert;

/** Converts the amounts of a transaction's parameters. */
public interface Converter {
}
