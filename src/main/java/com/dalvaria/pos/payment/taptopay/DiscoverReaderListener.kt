package com.dalvaria.pos.payment.taptopay

import com.stripe.stripeterminal.external.callable.DiscoveryListener
import com.stripe.stripeterminal.external.models.Reader
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Stripe SDK listener used with [CancellableContinuation]. Resumes the continuation with the
 * first discovered reader.
 */
internal class DiscoverReaderListener(private val cont: CancellableContinuation<Reader>) :
    DiscoveryListener {
    override fun onUpdateDiscoveredReaders(readers: List<Reader>) {
        // Resume with the first discovered reader, if the continuation is still waiting
        readers.firstOrNull()?.let {
            // An empty update is skipped so the caller keeps waiting. Later updates see an
            // inactive continuation, since resuming twice would throw.
            if (cont.isActive) {
                cont.resume(it)
            }
        }
    }
}
