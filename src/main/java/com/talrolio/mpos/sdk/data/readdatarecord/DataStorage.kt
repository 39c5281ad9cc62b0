package com.talrolio.mpos.sdk.data.readdatarecord

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv
import com.talrolio.mpos.sdk.data.external.readdatarecord.PdolUpdate

/** The data storage the POS gave for a transaction: its data object and its length bytes. */
class DataStorage(@JvmField val data: Tlv, @JvmField val length: ByteArray) {

    /** The PDOL update the record update steps took for this storage. */
    @JvmField
    var update: PdolUpdate? = null
}
