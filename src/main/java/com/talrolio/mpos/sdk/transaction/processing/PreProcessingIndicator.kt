/*
 * Mutable value holding optional terminal transaction qualifiers and five flags. Text output is
 * handed to an external formatter, and the object can be built directly or from external indicator
 * data.
 */
package com.talrolio.mpos.sdk.transaction.processing

import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers
import com.talrolio.mpos.sdk.data.external.PreProcessingIndicatorData
import com.sdk.format.IndicatorFormatter

/**
 * Termnials Pre-Processing Indicator data model class
 */
data class PreProcessingIndicator(
    var terminalTransactionQualifiers: TerminalTransactionQualifiers? = null,
    var firstFlag: Boolean = false,
    var secondFlag: Boolean = false,
    var thirdFlag: Boolean = false,
    var fourthFlag: Boolean = false,
    var fifthFlag: Boolean = false
) {

    /**
     * Only two values come from the data: the qualifiers, and the fifth flag, which takes the
     * reader's contactless floor limit exceeded value. The other four flags start false.
     */
    constructor(data: PreProcessingIndicatorData) : this(
        data.terminalTransactionQualifiers,
        false,
        false,
        false,
        false,
        data.readerContactlessFloorLimitExceeded
    )
    override fun toString(): String {
        return IndicatorFormatter.format(this)
    }

    /** Copy that also copies the terminal transaction qualifiers. */
    fun deepCopy(): PreProcessingIndicator {
        // A data-class copy() of this object would pass the same qualifiers instance to both
        // objects; here the qualifiers' own copy() is called instead, and null stays null.
        return PreProcessingIndicator(
            terminalTransactionQualifiers?.copy(),
            firstFlag,
            secondFlag,
            thirdFlag,
            fourthFlag,
            fifthFlag
        )
    }


}
