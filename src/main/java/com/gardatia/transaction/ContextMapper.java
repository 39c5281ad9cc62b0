package com.gardatia.transaction;

/** Gives the data a chain started with {@link TransactionContext#chainTo} runs on. */
public interface ContextMapper<T> {

    T map(TransactionContext context);
}
