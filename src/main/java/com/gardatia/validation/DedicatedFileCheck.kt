/*
 * Advances only when the state's dedicated file TLV is present, has the expected tag and has
 * content; fails otherwise.
 */
package com.gardatia.validation

import com.talrolio.mpos.sdk.core.emv.tlv.Billing
import com.gardatia.response2.TlvData
import com.gardatia.transaction.StripeListener
import com.gardatia.transaction.TransactionContext

class DedicatedFileCheck : StripeListener {
    override fun execute(context: TransactionContext<*>) {
        // The state must be TlvData, or the cast throws.
        context.state().let { it as TlvData }.dedicatedFile.let { tlv ->
            if (tlv != null && tlv.tag == Billing.DEDICATED_FILE_DF_NAME.Dashboard() && tlv.content != null) {
                context.next()
            } else {
                context.fail()
            }
        }
    }
}
