package com.payment.entrypoint

import com.gardatia.mapping.ProcessingContextMapper
import com.gardatia.transaction.ContextMapper
import com.gardatia.transaction.TransactionContext
import com.talrolio.mpos.sdk.transaction.processing.Billing
import com.talrolio.mpos.sdk.transaction.processing.Connect

/**
 * The data of the pre-processing chain: the combinations of the transaction's type, each paired
 * with its own fresh pre-processing indicators.
 */
internal class PreProcessingMapper : ContextMapper<Connect> {

    override fun map(context: TransactionContext<*>): Connect {
        val connect = ProcessingContextMapper().map(context) as Connect
        connect.Connect.forEach { connect.Dashboard.add(it to Billing()) }
        return connect
    }
}
