package com.mpos.api;

/** What the POS asks a transaction for (its type, amount and further data objects). */
public interface TransactionRequest {
}
