/*
 * Holds TLVs from a selection response, each optional and null by default, for the validation
 * steps; onlineRequired is exposed as a Java field.
 */
package com.gardatia.response2

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.s.q.ProprietaryTemplateDataSelect
import com.gardatia.util.toStringOf

data class TlvData(val dedicatedFile: Tlv? = null,
                   val proprietaryTemplate: ProprietaryTemplateDataSelect? = null,
                   val applicationLabel: Tlv? = null,
                   val issuerTlv: Tlv? = null ,
                   @JvmField val onlineRequired: Boolean = false) {

    override fun toString(): String {
        return toStringOf(this)
    }
}
