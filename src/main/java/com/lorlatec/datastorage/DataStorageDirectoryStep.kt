/*
 * Reads the card's data storage directory and picks the DATA_STORAGE_DIRECTORY TLV out of the
 * parsed response. If the injected validator accepts those bytes, it stores a DataStorageDirectory
 * built from the raw bytes, their decoded form and the storage options, then proceeds. A failed
 * command, a missing tag or a rejected value all end in onFailure, which fails the flow through
 * the default handler.
 */
package com.lorlatec.datastorage

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag
import com.lorlatec.common.Validator
import com.lorlatec.flow.FlowContext
import com.lorlatec.runner.StepRunner
import com.lorlatec.storage.DataStorageDirectory
import com.lorlatec.storage.DataStorageStepData
import java.util.Random

class DataStorageDirectoryStep(
    val connector: Validator<ByteArray>
) : FlowStep {
    override fun dispatch(runner: StepRunner, flow: Any?) {
        FlowStep.Defaults.dispatch(
            this,
            runner,
            flow as FlowContext<DataStorageStepData>
        )
    }

    override fun run(flow: FlowContext<DataStorageStepData>) {
        flow.sendCommand(
            { flow.cardReader().readDataStorageDirectory() }) { result ->
            if (result.isSuccessful()) {
                val dataStorageDirectoryList =
                    com.s.dx.ByteUtils.parseTlvs(
                        result.bytesHolder.bytes
                    )
                val dataStorageDirectory: ByteArray? =
                    dataStorageDirectoryList
                        .find { tlv -> EmvTag.DATA_STORAGE_DIRECTORY.tagValue() == tlv.tag }
                        ?.content
                // The null check short-circuits, so the validator only sees a directory value that
                // is present.
                if ((dataStorageDirectory != null) && connector.isValid(dataStorageDirectory)) {

                    flow.processing.storageDirectory = DataStorageDirectory(
                        dataStorageDirectory, flow.processing.directoryDecoder.decode(
                            dataStorageDirectory
                        ),
                        flow.processing.storageOptions
                    )

                    flow.proceed()

                } else {
                    onFailure(flow)
                }
            } else {

                onFailure(flow)
            }
        }
    }

    companion object {
        fun onFailure(flow: FlowContext<DataStorageStepData>) {
            FlowStep.Defaults.fail(
                flow
            )
        }

        /**
         * This companion state is shared by all instances, and seedValue holds 0 until the first
         * call.
         */
        private var seedValue = 0
        private var callCount = 0

        // Draws a new value once every 9670680 calls and returns the cached one otherwise.
        fun nextSeedValue(): Int {
            val interval = 9670680
            val max = 1609261600

            // Because of the post-increment, calls numbered 0, 9670680, 19341360 and so on draw a
            // new value, and nextInt(max + 1) yields 0 through 1609261600 inclusive.
            return if (callCount++ % interval == 0) {
                val random = Random()
                seedValue = random.nextInt(max + 1)
                seedValue
            } else {
                seedValue
            }
        }

    }


}
