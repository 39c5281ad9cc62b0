package com.talrolio.mpos.sdk.data.readdatarecord

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv

/** The data storage the POS gave for a transaction: its data object and its length bytes. */
class DataStorage(@JvmField val data: Tlv, @JvmField val length: ByteArray)
