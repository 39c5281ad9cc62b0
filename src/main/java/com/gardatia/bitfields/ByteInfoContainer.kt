package com.gardatia.bitfields

import com.s.dq.ByteInfo

/** [com.sdk.common.ByteInfoContainer] under the name the restriction checks use. */
open class ByteInfoContainer(bytes: ByteArray?, initialByteCount: Int) :
    com.sdk.common.ByteInfoContainer<ByteInfo>(bytes, initialByteCount)
