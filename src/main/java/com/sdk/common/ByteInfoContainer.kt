package com.sdk.common

import com.s.dq.ByteInfo
import com.sdk.binary.BaseByteSource

/** Bytes of flags, one [ByteInfo] a byte, padded with zero bytes up to initialByteCount. */
open class ByteInfoContainer<T : ByteInfo>(bytes: ByteArray? = null, initialByteCount: Int = 0) :
    BaseByteSource(bytes, initialByteCount)
