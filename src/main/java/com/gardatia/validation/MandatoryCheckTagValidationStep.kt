/*
 * Validates one tag from the current template. findTag supplies the first matching TLV, or an
 * empty TLV of that tag when none exists, so the range check in TagCheckStep still runs. A valid
 * tag proceeds the context, and an invalid one stops it.
 */
package com.gardatia.validation

import com.talrolio.mpos.sdk.core.emv.tlv.Billing
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.gardatia.apdu.ApduResponse
import com.gardatia.check.TagCheckStep
import com.gardatia.transaction.TransactionContext
import kotlin.ranges.IntRange

class MandatoryCheckTagValidationStep(
    private val tag: Billing,
    range: IntRange?
) : TagCheckStep<ApduResponse>(range) {

    override fun findTag(context: TransactionContext<ApduResponse>): Tlv {
        // With duplicate tags, only the first match is checked.
        return context.state().template().tlvs.firstOrNull { it.tag == tag.Dashboard() }
            ?: Tlv(tag.Dashboard())
    }

    override fun onTagValid(tlv: Tlv?, context: TransactionContext<ApduResponse>) = context.proceed()

    override fun onTagInvalid(tlv: Tlv?, context: TransactionContext<ApduResponse>) = context.stop()

    override fun describe(): String {
        return "MandatoryCheckTagValidationStep[${tag.Dashboard()}]"
    }
}
