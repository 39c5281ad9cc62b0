package com.lorlatec.values;

import com.sdk.card.CardDate;

import java.util.Date;

/** A date the card gives (YYMMDD), see {@link CardDate}. */
public final class DateValue {

    private final CardDate date;

    public DateValue(byte[] bcd) {
        this.date = new CardDate(bcd);
    }

    /** Null when the bytes are not a date. */
    public Date getDate() {
        try {
            return date.date();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
