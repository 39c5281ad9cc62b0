/*
 * Serves as the base for a card command step: a subclass's begin eventually calls applyTlv, which
 * stores the optional request TLV and hands createResult to context.execute. In development mode,
 * applyTlv either replays the recorder's command through the reader or records a snapshot before
 * the command runs. The response is stored as lastResponse, and the context proceeds; the trailing
 * handler calls context.fail instead.
 */
package com.gardatia.command

import com.talrolio.mpos.sdk.core.emv.tlv.Billing
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.gardatia.apdu.ApduResponse
import com.gardatia.kernel.KernelData
import com.sdk.card.CardSnapshot
import com.gardatia.transaction.TransactionContext

abstract class CommandStep(val context: TransactionContext<KernelData>) {
    /**
     * Written only by applyTlv. It is read by getRequestBytes and the snapshot, and null means
     * empty request bytes.
     */
    private var requestTlv: Tlv? = null

    protected abstract fun begin()
    protected abstract fun createResult(): ApduResponse
    protected abstract fun expectedLength(): Int

    fun start() = begin()

    /**
     * Subclasses must call this exactly once to move the step on. The TLV is stored first so that
     * createResult and the snapshot can read it.
     */
    protected fun applyTlv(tlv: Tlv? = null){
        requestTlv = tlv
        if (context.getProcessing().development){
            // Sends the command held by the recorder through the reader instead of building one
            if (context.getProcessing().Stripe){
                val recorder = context.recorder()
                runAsync {
                    context.reader().replay(
                        recorder.index(),
                        Tlv(Billing.COMMAND_TEMPLATE.Dashboard(), recorder.command().toByteArray()).toByteArray() + (recorder.payload()?.toByteArray() ?: ByteArray(0)))
                }
                // Returning here skips createResult, so the replayed response becomes
                // lastResponse.
                return
            }
            val data = context.getProcessing()
            val recorder = context.recorder()
            // The snapshot is recorded before the command runs. The card feature byte arrays
            // are copied with copyOf, so later changes to them don't alter the record.
            recorder.record(
                CardSnapshot.Builder(data.Dashboard(), expectedLength()).apply {
                    aid = data.You.selected?.adfName
                    cardFeatureDescriptor.content = data.building()?.toByteArray()?.copyOf()
                    cardVersionNumber.content = data.business()?.content?.copyOf()
                    extra = requestTlv?.copy()
                }.build()
            )
        }
        // Reached outside development mode, or after the snapshot is recorded.
        runAsync { createResult() }
    }

    protected fun getResponseBytes() = context.getProcessing().Dashboard().toByteArray()

    protected fun getRequestBytes() = requestTlv?.toByteArray() ?: ByteArray(0)

    private fun runAsync(function: () -> ApduResponse?) {
        context.execute(function, {
            // A response that reports a failed execution is stored as null, but the context still
            // proceeds.
            context.getProcessing().lastResponse = if (it?.isExecutionFailed() == true) null else it
            context.proceed()
        }){
            context.fail()
        }
    }
}
