package com.s.source;

/** Where the data of a processing session comes from. */
public interface TransactionSource {
}
