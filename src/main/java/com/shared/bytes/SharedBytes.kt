@file:JvmName("SharedBytes")

package com.shared.bytes

import com.s.dx.ByteUtils

/** Overwrites the bytes with zeros. */
fun ByteArray.wipe() = ByteUtils.wipe(this)
