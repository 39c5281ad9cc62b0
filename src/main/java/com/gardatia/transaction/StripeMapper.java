package com.gardatia.transaction;

/**
 * Strategy that extracts a typed {@code Data} value from a {@link Stage} (seen as the
 * {@link TransactionFlow} the listeners work on).
 */
public interface StripeMapper<Data> {
    /**
     * FixedStripeMapper ignores the stage and returns its fixed value.
     */
    Data map(TransactionFlow stripe);
}
