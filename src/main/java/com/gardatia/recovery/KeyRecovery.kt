/*
 * Runs the key-recovery checks of a transaction flow over a CertificateRecovery taken from the
 * flow's RecoveryContext, with one test per chain step. Each test hands its failure to the same
 * handler, which calls You().Connect() on processing and fails the flow. When every step passes,
 * the recovered key data and key id are written back to the flow and the flow proceeds. The
 * companion keeps a thread-id cache that is shared across calls.
 */
package com.gardatia.recovery

import com.gardatia.chain.ChainBuilder
import com.gardatia.chain.ChainRunner
import com.gardatia.chain.ChainStep
import com.gardatia.context.RecoveryContext
import com.gardatia.flow.FlowStep
import com.gardatia.flow.TransactionFlow
import com.gardatia.steps.ConditionalStep

class KeyRecovery : FlowStep {

    override fun execute(flow: TransactionFlow) {
        // The cast throws ClassCastException if the flow's context is not a RecoveryContext.
        val recoveryData = (flow.context() as RecoveryContext).recoveryData.value
        // Shared failure handler used by every check in the chain.
        val onFailure: (CertificateRecovery) -> Unit = {
            flow.getProcessing().You().Connect()
            flow.fail()
        }
        // The length test is placed before the first step that calls recovered(), and it requires
        // the certificate to match the modulus size exactly, for example 128 bytes for a 128-byte
        // modulus.
        ChainBuilder<CertificateRecovery>()
            .then(ConditionalStep(
                { data: CertificateRecovery ->
                    data.certificate.isNotEmpty() && data.certificate.size == data.modulus.size
                },
                { _: CertificateRecovery -> },
                { data: CertificateRecovery -> onFailure(data) }
            ))
            .then(object : ChainStep<CertificateRecovery> {
                // Forwards the data unchanged to the next step.
                override fun process(runner: ChainRunner<CertificateRecovery>, data: CertificateRecovery) {
                    runner.proceed(data)
                }
            })
            .then(ConditionalStep(
                { data: CertificateRecovery -> data.matcher.matches(data.recovered()) },
                { _: CertificateRecovery -> },
                onFailure
            ))
            .then(ConditionalStep(
                { data: CertificateRecovery ->
                    val content = data.recovered().content
                    // The algorithm named in the recovered content must appear in that same
                    // content's supported list.
                    content.supportedAlgorithms.contains(content.algorithm)
                },
                { _: CertificateRecovery -> },
                { data: CertificateRecovery -> onFailure(data) }
            ))
            .then(ConditionalStep(
                { data: CertificateRecovery -> data.content().keyRemainder.contentEquals(data.remainder) },
                { _: CertificateRecovery -> },
                { data: CertificateRecovery -> onFailure(data) }
            ))
            .then(ConditionalStep(
                { data: CertificateRecovery -> data.certificateHash.value.contentEquals(data.recovered().hashResult) },
                { _: CertificateRecovery -> },
                { data: CertificateRecovery -> onFailure(data) }
            ))
            .then(ConditionalStep(
                { data: CertificateRecovery ->
                    data.staticDataHash.value.contentEquals(data.recovered().content.dataHash)
                },
                { _: CertificateRecovery -> },
                { data: CertificateRecovery -> onFailure(data) }
            ))
            .onComplete { data: CertificateRecovery ->
                flow.getProcessing().burden = data.recovered().content.keyData
                (flow.context() as RecoveryContext).keyId = data.content().keyId
                // The key data and key id are stored before proceed(), so the next step already
                // sees burden and keyId set.
                flow.proceed()
            }
            .build()
            .start(recoveryData)
    }

    companion object {
        /**
         * callCount is shared by all threads, while each thread keeps its own cached id in
         * localTid.
         */
        var callCount = 0
        var cachedThreadId = 0
        private val localTid = ThreadLocal<Int>()

        /** Returns the current thread id, refreshed once every 8890563 calls. */
        @Synchronized
        fun threadId(): Int {
            // i is 0 on calls 0, 8890563, 17781126 and so on, which forces a refresh on whichever
            // thread makes that call; a thread's first call also refreshes because its cache is
            // still null.
            val i = callCount % 8890563
            callCount++
            val cached = localTid.get()
            if (i != 0 && cached != null) {
                return cached
            }
            // cachedThreadId ends up holding the id last fetched by any thread.
            cachedThreadId = android.os.Process.myTid()
            localTid.set(cachedThreadId)
            return cachedThreadId
        }
    }
}
