package com.gardatia.check

import com.gardatia.transaction.StripeListener
import com.gardatia.transaction.TransactionContext
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

/**
 * Checks one data object of the step's data: with content, and with a length within the range
 * when one is given.
 */
abstract class TagCheckStep<T>(private val range: IntRange?) : StripeListener {

    abstract fun findTag(context: TransactionContext<T>): Tlv

    abstract fun onTagValid(tlv: Tlv?, context: TransactionContext<T>)

    abstract fun onTagInvalid(tlv: Tlv?, context: TransactionContext<T>)

    abstract fun describe(): String

    @Suppress("UNCHECKED_CAST")
    override fun execute(context: TransactionContext<*>) {
        val typed = context as TransactionContext<T>
        val tlv = findTag(typed)
        val content = tlv.content
        if (content != null && (range == null || content.size in range)) {
            onTagValid(tlv, typed)
        } else {
            onTagInvalid(tlv, typed)
        }
    }
}
