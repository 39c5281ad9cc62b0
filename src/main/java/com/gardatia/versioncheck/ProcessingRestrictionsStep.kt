/*
 * Sets bit 8 of the parent session's byte according to whether the card value and the terminal
 * value from the step data differ, then always proceeds.
 */
package com.gardatia.versioncheck

import com.s.dq.ByteInfo
import com.lorlatec.restrictions.ProcessingRestrictionsData
import com.gardatia.transaction.StripeListener
import com.gardatia.transaction.TransactionContext

class ProcessingRestrictionsStep : StripeListener {

    override fun execute(context : TransactionContext<*>) {
        val data = context.stepData<ProcessingRestrictionsData>()
        // If either value is empty, the bit is left as it was.
        if (data.cardValue.isNotEmpty() &&
                data.terminalValue.isNotEmpty()
        ) {
            // Bit 8 is set when the two values differ
            context.processing.releaseSession().parentSession.setBit(
                ByteInfo.Bit.EIGHTH,
                data.cardValue != data.terminalValue
            )
        }
        context.proceed()
    }


}
