package com.sdk.bytes

import java.io.ByteArrayOutputStream

/** Concatenates byte arrays; a null array adds nothing. */
open class ByteArrayBuilder {

    private val out = ByteArrayOutputStream()

    fun append(bytes: ByteArray?): ByteArrayBuilder = apply { if (bytes != null) out.write(bytes) }

    fun toByteArray(): ByteArray = out.toByteArray()
}
