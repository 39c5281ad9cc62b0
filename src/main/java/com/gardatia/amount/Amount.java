package com.gardatia.amount;

import java.math.BigDecimal;

/** An amount in the transaction currency, with its decimals. */
public final class Amount {

    private final BigDecimal value;

    public Amount(BigDecimal value) {
        this.value = value;
    }

    public BigDecimal getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }
}
