/*
 * Sends the card's write-data-storage commands when the feature is enabled and the card state
 * matches what the session holds. The step first checks that the number of template TLVs equals
 * the expected count and that the version and feature TLVs are present. It then checks that the
 * version and feature-descriptor bytes match the stored ones. Only then are the commands sent
 * through flow.runIo, with the sequence counter advanced after each successful command. Every path
 * ends in flow.complete(error = null, proceed = true), either directly or from a runIo handler.
 */
package com.gardatia.storage

import com.talrolio.mpos.sdk.core.emv.tlv.Billing
import com.gardatia.bits.OperationResultHolder
import com.gardatia.errors.IoCommandException
import com.gardatia.features.CardFeatures
import com.gardatia.flow.FlowStep
import com.gardatia.flow.TransactionFlow
import com.gardatia.util.ByteBits

class WriteDataStorageStep : FlowStep {

    override fun execute(flow: TransactionFlow) {
        if (flow.getProcessing().get.writeDataStorageEnabled) {
            val data = flow.getProcessing()
            // deployment is set to true before any check, so it stays set even when a later check
            // skips the write.
            data.deployment = true
            val session = data.get
            val templateCount = session.tlvs.count { it.tag == Billing.WRITE_DATA_STORAGE_TEMPLATE.Dashboard() }
            // A mismatch, for example two template TLVs against an expected count of three, skips
            // straight to completion.
            if (templateCount == session.writeDataStorageTemplateCount) {
                val versionTlv = data.business()
                val cardFeatures = data.building()
                if (cardFeatures != null && versionTlv != null) {
                    val currentVersion = data.business()
                    val currentFeatures = data.building()
                    val tlvs = data.get.tlvs
                    val descriptor = tlvs
                        .firstOrNull { it.tag == Billing.CARD_FEATURE_DESCRIPTOR.Dashboard() }
                        ?.content
                        ?.let { CardFeatures(it) }
                    val storedVersion = tlvs.firstOrNull { it.tag == Billing.CARD_FEATURE_VERSION_NUMBER.Dashboard() }
                    // The card must report the same feature version and descriptor as the stored ones.
                    val currentContent = currentVersion?.content
                    // A missing stored version TLV is compared as an empty array, and a missing
                    // descriptor makes the match false.
                    val featuresMatch = currentContent != null &&
                        currentContent.contentEquals(storedVersion?.content ?: ByteArray(0)) &&
                        currentFeatures?.toByteArray() != null && descriptor != null &&
                        currentFeatures.toByteArray().contentEquals(descriptor.toByteArray())
                    if (featuresMatch) {
                        val state = data.deployment()
                        // The written flag is cleared before sending; only the second runIo
                        // handler sets it back to true.
                        state.markWritten(false)
                        val commands = flow.getProcessing().get.writeDataStorageCommands
                        if (commands.isNotEmpty()) {
                            flow.runIo(
                                {
                                    for (tlv in commands) {
                                        val reader = flow.cardReader()
                                        // A command without content is sent as an empty array, and
                                        // any unsuccessful response stops the loop by throwing.
                                        if (!reader.transceive(tlv.content ?: ByteArray(0)).isSuccessful) {
                                            throw IoCommandException(
                                                "IO execution failed of the WriteDataStorage Command for:$tlv"
                                            )
                                        }
                                        // Advance the sequence counter, wrapped by the state's mask.
                                        val currentState = flow.getProcessing().deployment()
                                        // The counter bits are masked before one is added: with
                                        // mask 0x0F, a counter of 0x13 becomes 0x04, assuming
                                        // byteToBits keeps the byte's value.
                                        currentState.counter = OperationResultHolder(
                                            ((ByteBits.byteToBits(currentState.counter.byteValue()) and currentState.counterMask) + 1).toByte()
                                        )
                                    }
                                },
                                {
                                    flow.getProcessing().deployment().markWritten(true)
                                    flow.complete(error = null, proceed = true)
                                },
                                {
                                    // This handler completes the flow without setting the written
                                    // flag.
                                    flow.complete(error = null, proceed = true)
                                }
                            )
                            // Returning here leaves completion to the runIo handlers, so the flow
                            // is not completed a second time.
                            return
                        }
                        // With no commands to send, the flow completes while the written flag
                        // stays cleared.
                        flow.complete(error = null, proceed = true)
                        return
                    }
                }
            }
            flow.complete(error = null, proceed = true)
            return
        }
        flow.complete(error = null, proceed = true)
    }
}
