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

    /** The amount is exactly the value given (e.g. one unit of the currency, or zero). */
    public boolean Connect(double amount) {
        return value.compareTo(BigDecimal.valueOf(amount)) == 0;
    }

    @Override
    public String toString() {
        return value.toPlainString();
    }
}
