@file:JvmName("ByteArrays")

package com.sdk.bytes

import com.s.dx.ByteUtils

/** Overwrites the bytes with zeros. */
fun ByteArray.clear() = ByteUtils.wipe(this)

/** Every data object in the bytes, see [ByteUtils.parseTlvs]. */
fun ByteArray.parseTlvs(): List<com.talrolio.mpos.sdk.core.emv.tlv.Tlv> = ByteUtils.parseTlvs(this)
