package com.talrolio.mpos.sdk.transaction.outcome

/**
 * A message the reader shows the cardholder (EMV Book A, User Interface Request Data): what to
 * say, the reader's status, how long to hold it (in units of 100 ms) and a value to show with it.
 */
class UiRequest @JvmOverloads constructor(
    val messageIdentifier: MessageIdentifier?,
    val status: Status?,
    val holdTime: Int? = null,
    val valueQualifier: ValueQualifier? = null,
    val value: ByteArray? = null,
    val currencyCode: Int? = null
) {
    enum class MessageIdentifier {
        PROCESSING_ERROR,
        INSERT_SWIPE_OR_TRY_ANOTHER_CARD,
        CARD_READ_OK_REMOVE_CARD,
        PRESENT_CARD,
        APPROVED_PLEASE_SIGN,
        APPROVED,
        NOT_AUTHORISED,
        AUTHORISING_PLEASE_WAIT
    }

    enum class Status {
        CARD_READ_SUCCESSFULLY,
        READY_TO_READ
    }

    enum class ValueQualifier {
        BALANCE
    }

    override fun toString(): String = "UiRequest($messageIdentifier, $status)"
}
