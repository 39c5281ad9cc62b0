/*
 * Acts only when the context's processing data holds the signed dynamic application data tag, and
 * then chains to an OdaKeyDataProvider with five handlers added in order. Otherwise the context
 * simply proceeds.
 */
package com.s.oda

import com.talrolio.mpos.sdk.core.emv.tlv.Billing
import com.s.flow.StepChain
import com.s.flow.StepContext
import com.s.flow.StepListener
import com.gardatia.recovery.KeyRecovery
import com.s.odahandlers.OdaResultHandler
import com.s.odahandlers.OdaSetupHandler
import com.s.ch.OdaKeyDataProvider
import com.s.odavalidation.OdaValidationHandler
import com.s.payment.PaymentFlow

class SignedDynamicDataListener : StepListener<StepContext<*>> {
    override fun handle(context: StepContext<*>) = context
        .processing
        .findTlvOrNull(Billing.SIGNED_DYNAMIC_APPLICATION_DATA.Dashboard())
        ?.let {
            // The elvis branch runs when findTlvOrNull gives null. On the found path, proceed is
            // called only from the chain's onComplete callback.
            context.chainTo(
                OdaKeyDataProvider(),
                StepChain<StepContext<*>>()
                    .add(OdaSetupHandler())
                    .add(OdaValidationHandler())
                    .add(PaymentFlow())
                    .add(KeyRecovery())
                    .add(OdaResultHandler())
                    .onComplete { it.proceed() }
                    .build()
            )
        } ?: context.proceed()
}
