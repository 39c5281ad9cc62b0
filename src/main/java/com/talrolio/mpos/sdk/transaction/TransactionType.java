package com.talrolio.mpos.sdk.transaction;

/** The transaction types that have usage checks of their own. */
public enum TransactionType {
    PURCHASE(0x00),
    PURCHASE_WITH_CASHBACK(0x09);

    private final int code;

    TransactionType(int code) {
        this.code = code;
    }

    /** Transaction Type (9C): the first two digits of the ISO 8583 processing code. */
    public byte[] getEmvValue() {
        return new byte[]{(byte) code};
    }
}
