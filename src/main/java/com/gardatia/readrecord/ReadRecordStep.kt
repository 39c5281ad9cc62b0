/*
 * Reads the card records for each record range in the step data and collects the responses for
 * later processing. The work is handed to context.runAsync as three lambdas: one issues the reads,
 * one handles success and one receives the thrown error. Each range's successful responses go into
 * their own ConnectionList, which is appended to processing.recordResponses. Both the success and
 * failure lambdas stop the session before doing anything else.
 */
package com.gardatia.readrecord

import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.gardatia.errors.IoExecutionException
import com.gardatia.kernelerrors.CommandFailedException
import com.lorlatec.readrecord.ConnectionList
import com.gardatia.records.ConnectionListBuilder
import com.gardatia.transaction.OutcomeHandler
import com.gardatia.transaction.StripeListener
import com.gardatia.transaction.TransactionContext
import com.gardatia.outcome.OutcomeContext

class ReadRecordStep : StripeListener {


    override fun execute(context : TransactionContext<*>) {
        context.runAsync({
            for (recordRange in context.stepData<ConnectionListBuilder>().recordRanges) {
                val connectionList = ConnectionList(recordRange)
                with(context) {
                    // Record numbers run inclusively from startRecord to endRecord, so 1..3 issues
                    // three reads. If startRecord exceeds endRecord, the loop does nothing and an
                    // empty list is still added.
                    for (i in recordRange.startRecord..recordRange.endRecord) {
                        commands().readRecord(i, recordRange.referenceControlParameter).apply {
                            when {
                                // A read that failed to execute throws IoExecutionException, which
                                // the failure lambda sends to fail(). A read that ran but was not
                                // successful throws CommandFailedException, which is routed to
                                // outcome handling. Either exception skips all remaining reads.
                                isExecutionFailed() -> throw IoExecutionException("IO execution failed of the ReadRecord Command for Record:$i${recordRange.referenceControlParameter}")
                                !this.isSuccessful() -> throw CommandFailedException("Failed to execute ReadRecord Command for Record:$i${recordRange.referenceControlParameter}")
                                else -> connectionList.connections.add(this)
                            }
                        }
                    }
                }

                with(context) {
                    processing.recordResponses.add(connectionList)
                }
            }
        }, {
            context.apply {
                stopSession()
                finishStep()
                uiHandler().requestUi(this as OutcomeContext, UiRequest(UiRequest.MessageIdentifier.CARD_READ_OK_REMOVE_CARD, UiRequest.Status.CARD_READ_SUCCESSFULLY))
                proceed()
            }
        }, { e ->
            with(context) {
                stopSession()
                when (e) {
                    is CommandFailedException -> (this as OutcomeHandler).handleOutcome()
                    else -> fail()
                }
            }
        })
    }

}
