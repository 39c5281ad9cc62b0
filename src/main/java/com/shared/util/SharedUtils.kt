/*
 * Thin wrappers that forward to com.sdk and com.s.dv helpers, gathered under the JVM class name
 * SharedUtils for Java callers.
 */
@file:JvmName("SharedUtils")

package com.shared.util

import com.sdk.util.toReadableString
import com.sdk.convert.toHex as convertToHex
import com.sdk.convert.toIntValue as convertToIntValue

fun ByteArray.toHex(): String = convertToHex()

fun Byte.toIntValue(): Int = convertToIntValue()

/** A value computed on first use, see [com.s.dv.LazyFactory.create]. */
fun <T> createLazy(block: () -> T): Lazy<T> = com.s.dv.LazyFactory.create(block)

fun objectToString(value: Any): String = value.toReadableString()
