package com.gardatia.transaction;

/**
 * Strategy that extracts a typed {@code Data} value from a {@link Stage}.
 */
public interface StripeMapper<Data> {
    /**
     * FixedStripeMapper ignores the stage and returns its fixed value.
     */
    Data map(Stage<Data> stripe);
}
