package com.talrolio.mpos.sdk.core.emv.tlv

/** The transaction data elements the terminal supplies; each hands on to its [EmvTag]. */
enum class DataElement(private val emvTag: EmvTag) {
    AMOUNT_AUTHORISED_BINARY(EmvTag.AMOUNT_AUTHORISED_BINARY),
    AMOUNT_AUTHORISED_NUMERIC(EmvTag.AMOUNT_AUTHORISED_NUMERIC),
    AMOUNT_OTHER_BINARY(EmvTag.AMOUNT_OTHER_BINARY),
    AMOUNT_OTHER_NUMERIC(EmvTag.AMOUNT_OTHER_NUMERIC),
    AMOUNT_REFERENCE_CURRENCY(EmvTag.AMOUNT_REFERENCE_CURRENCY),
    TRANSACTION_CURRENCY_CODE(EmvTag.TRANSACTION_CURRENCY_CODE),
    TRANSACTION_DATE(EmvTag.TRANSACTION_DATE),
    TRANSACTION_TYPE(EmvTag.TRANSACTION_TYPE);

    /** The tag in upper-case hex. */
    fun tag(): String = emvTag.tag
}
