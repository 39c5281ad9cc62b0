/*
 * Sends a data storage request built from the processing state to the services layer and races the
 * response against a 30-second timer. The completed flag lets only the first of the two act. If
 * the timer wins, it finishes the flow as FAILED with a processing error message. If the response
 * wins, it cancels the timer and proceeds, storing the data storage result only when the response
 * is valid.
 */
package com.lorlatec.datastorage

import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageResponse
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest
import com.lorlatec.flow.FlowContext
import com.gardatia.transaction.OutcomeHandler
import com.lorlatec.flow.OutcomeStatus
import com.lorlatec.runner.StepRunner
import com.gardatia.timer.ScheduledTask
import com.lorlatec.storage.DataStorageStepData
import java.util.concurrent.atomic.AtomicBoolean

class DataStorageExchangeStep : FlowStep {
    /**
     * The first of timeout or response sets this flag, and nothing resets it, so each instance
     * produces at most one outcome.
     */
    private val completed = AtomicBoolean(false)
    private val timeoutMillis = 30_000L
    private var timeoutHandle: ScheduledTask<Unit>? = null


    override fun dispatch(runner: StepRunner, flow: Any?) {
        FlowStep.Defaults.dispatch(
            this,
            runner,
            flow as FlowContext<DataStorageStepData>
        )
    }

    override fun run(flow: FlowContext<DataStorageStepData>) {
        // On timeout the step is marked completed, so a late response is ignored.
        timeoutHandle = flow.scheduleDelayed(timeoutMillis) {
            if (!completed.getAndSet(true)) {
                OutcomeHandler.Defaults.finishWithOutcome(
                    flow as OutcomeHandler,
                    OutcomeStatus.FAILED,
                    UiRequest.MessageIdentifier.PROCESSING_ERROR
                )
            }
        }

        val dataStorageRequest =
            DataStorageRequest(flow.processing)
        val pdol = dataStorageRequest.pdol


        flow.services().processDataStorage(
            dataStorageRequest,
            { commit: DataStorageResponse ->

                run {
                    timeoutHandle?.cancel()
                    if (!completed.getAndSet(true)) {
                        if (commit.isValid()) {
                            flow.processing.dataStorage = commit.toDataStorage()
                            flow.proceed()
                        } else {
                            // An invalid response still proceeds, leaving the data storage in the
                            // processing state unchanged.
                            flow.proceed()
                        }
                    }
                }

            }
        )

    }

    companion object {
        private var seedValue = 0
        private var callCount = 0

        // Refreshes the cached value once every 9197779 calls.
        fun nextSeedValue(): Int {
                val interval = 9197779

                return if (callCount++ % interval == 0) {
                    // The process start time does not change within a process, so each refresh
                    // stores the same value, cut to an Int by toInt.
                    seedValue =
                        android.os.Process.getStartElapsedRealtime().toInt()
                    seedValue
                } else {
                    seedValue
                }
            }

        }



}
