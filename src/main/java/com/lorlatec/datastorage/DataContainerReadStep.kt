/*
 * Reads the card's data storage containers: for each container record in the processing state
 * whose container id appears in the step data's container list, it reads that record from the card
 * and stores the bytes as container content. The reads run inside flow.execute. Its success
 * callback proceeds, and its failed callback fails the flow through the default handler. When
 * there are no container records, the step proceeds at once without sending any card command.
 */
package com.lorlatec.datastorage

import com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.storage.ContainerContent
import com.lorlatec.encoding.ByteConversions
import com.lorlatec.encoding.HexUtils
import com.lorlatec.errors.DataStorageException
import com.lorlatec.flow.FlowContext
import com.lorlatec.runner.StepRunner
import com.lorlatec.storage.ContainerRecord
import com.lorlatec.storage.DataStorageStepData

class DataContainerReadStep : FlowStep {
    override fun dispatch(runner: StepRunner, flow: Any?) {
        FlowStep.Defaults.dispatch(
            this,
            runner,
            flow as FlowContext<DataStorageStepData>
        )
    }

    override fun run(flow: FlowContext<DataStorageStepData>) {

        val containerIds: List<ContainerRecord> = flow.processing.dataStorageContext().containerRecords()
        if (containerIds.isEmpty()) {
            flow.proceed()
        } else {
            val sfi = flow.processing.storageSettings().sfi
            flow.execute(

                message = {
                    val recordsList =
                        flow.processing.dataStorageContext().containerRecords()
                    recordsList.forEach {
                        val streamDataStorage = flow.stepData() as DataStorageStepData
                        // Only containers listed in the step data are read from the card.
                        val isFail = streamDataStorage.containerList
                            .items
                            .any { item ->
                                it.containerId().contentEquals(item.bytes)
                            }
                        // isFail is true on a match, and records with no match are skipped without
                        // any error.
                        if (isFail) {
                            val containerId = ByteConversions.toInt(it.recordNumber())
                            // This is P2 for READ RECORD: the SFI fills the upper five bits and
                            // the low bits 100 mark P1 as a record number, so sfi 1 gives 0x08 or
                            // 0x04 = 0x0C.
                            val rSFI = (sfi shl 3) or 0x4
                            val readContainer = flow.cardReader().readRecord(
                                containerId,
                                rSFI
                            )
                            if (readContainer.isSuccessful()) {
                                val content = readContainer.payload().toByteArray()
                                flow.processing.addContainerContent(
                                    ContainerContent(it.containerId(), content)
                                )
                            } else {
                                // Throwing stops the loop at this record, so later records are not
                                // read and content already added stays in the processing state.
                                throw  DataStorageException(
                                    "Failed to retrieve Data container ContainerId:" +
                                            "${HexUtils.toHex(it.containerId())} " +
                                            "SFI: $sfi"
                                )
                            }
                        }
                    }

                },
                success = { flow.proceed() },
                failed = { _: Throwable? ->
                    run {
                        FlowStep.Defaults.fail(
                            flow
                        )
                    }
                })
        }

    }
}
