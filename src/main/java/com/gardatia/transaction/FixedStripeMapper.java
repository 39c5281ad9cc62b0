package com.gardatia.transaction;

/**
 * Mapper that returns the same value for every stage.
 */
public final class FixedStripeMapper<Data> implements StripeMapper<Data> {

    private final Data value;

    public FixedStripeMapper(Data value) {
        this.value = value;
    }

    @Override
    public Data map(TransactionFlow stripe) {
        // The stage is ignored; a null value gives null for every stage.
        return value;
    }
}
