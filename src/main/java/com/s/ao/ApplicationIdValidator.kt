/*
 * A chain link that checks an ApplicationMatch by its application id. It proceeds when the id
 * equals the configured application identifier, or when it starts with that identifier and partial
 * matching is allowed. Otherwise it stops the chain.
 */
package com.s.ao

import com.payment.application.ApplicationMatch
import com.payment.chain.Chain
import com.payment.chain.Link

internal class ApplicationIdValidator : Link {

    override fun handle(chain: Chain, o: Any?) {

        // The cast throws for null or for any type other than ApplicationMatch.
        o as ApplicationMatch

        // For example, id ABCD against identifier AB proceeds only if partialMatchAllowed returns
        // true. Id AB against identifier AB always proceeds.
        val expectedDeviceId: String = o.applicationId()
        val expectedDeviceName: String = o.configuration.applicationIdentifier
        val expectedInstallationId: Boolean = o.partialMatchAllowed()

        // A prefix match only passes when partial matching is allowed.
        if (expectedDeviceId != expectedDeviceName && !(expectedDeviceId.startsWith(
                expectedDeviceName
            ) && expectedInstallationId)
        ) {
            chain.stop()
        } else {
            chain.proceed(o)
        }
    }
}
