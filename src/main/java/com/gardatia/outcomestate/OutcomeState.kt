/*
 * Carries the candidate list, the first and second UI requests read by the outcome steps, a flag,
 * and a timeout defaulting to 30000 ms.
 */
package com.gardatia.outcomestate

import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.gardatia.util.toStringOf

internal data class OutcomeState @JvmOverloads constructor(
    val entryPointModel: com.talrolio.mpos.sdk.cardreader.entrypoint.model.CandidateList?,
    var request: UiRequest?, var secondRequest: UiRequest?,
    val flag: Boolean,
    val timeoutMillis: Long = 30*1000L) {

    override fun toString(): String {
        return toStringOf(this)
    }
}
