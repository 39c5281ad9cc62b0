package com.sdk.bytes

import com.sdk.buffer.ByteAccumulator

/** Concatenates byte arrays; a null array adds nothing. The work is done by [ByteAccumulator]. */
open class ByteArrayBuilder {

    private val accumulator = ByteAccumulator()

    fun append(bytes: ByteArray?): ByteArrayBuilder = apply { accumulator.append(bytes) }

    fun toByteArray(): ByteArray = accumulator.toByteArray()
}
