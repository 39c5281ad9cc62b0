/*
 * Logs each OutcomeHandler callback instead of acting on it, so tests can assert what the steps
 * reported and in which order.
 */
package com.gardatia.transaction

import com.talrolio.mpos.sdk.transaction.outcome.TryAgainOutcomeType
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest

/** The session side of a transaction in the tests: keeps the outcomes the steps end it with. */
class RecordingOutcomes : OutcomeHandler {
    /**
     * One entry per showMessage call, holding only its status; the message and the flag are
     * dropped.
     */
    val statuses = mutableListOf<Int>()
    /**
     * Names of the other callbacks, in call order.
     */
    val events = mutableListOf<String>()
    /**
     * Every request passed to requestUi, whatever its context.
     */
    val uiRequests = mutableListOf<UiRequest>()

    override fun onSelectNext() { events += "select next" }
    override fun onOnlineRequest() { events += "online request" }
    override fun onApproved() { events += "approved" }
    override fun onDeclined() { events += "declined" }
    override fun onEndApplication() { events += "end application" }
    override fun onTryAnotherInterface() { events += "try another interface" }
    override fun showMessage(status: Int, message: UiRequest.MessageIdentifier?, finalTryExchanged: Boolean) {
        statuses += status
    }
    override fun onCardRead() { events += "card read" }
    override fun tryAgain(action: TryAgainOutcomeType?) { events += "try again" }
    override fun requestUi(context: com.gardatia.outcome.OutcomeContext?, request: UiRequest) { uiRequests += request }
}
