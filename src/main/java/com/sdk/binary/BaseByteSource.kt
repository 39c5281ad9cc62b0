/*
 * Keeps ByteInfo entries built from a list, byte array or hex string, padded with defaults up to a
 * capacity; equality and hashing compare the bytes from toByteArray.
 */
package com.sdk.binary

import com.s.dq.ByteInfo
import com.sdk.util.ByteEncoder
import com.sdk.util.hashValue

abstract class BaseByteSource(
    list: List<ByteInfo> = emptyList(),
    capacity: Int = list.size
) : ByteSource {
    protected val byteInfoList: ArrayList<ByteInfo> = ArrayList(/* initialCapacity = */
        capacity
    )

    constructor(bytes: ByteArray?, capacity: Int = 0) : this(
        list = bytes?.map { ByteInfo(it) } ?: emptyList(),
        capacity
    )

    constructor(hex: String) : this(ByteEncoder.fromHex(hex))

    init {
        // A list of 2 with capacity 5 gives delta 3, so three default entries are appended; a
        // capacity below the list size appends nothing.
        val delta = capacity - list.size
        byteInfoList.addAll(elements = list)
        if (delta > 0) byteInfoList.addAll(elements = List(size = delta) { ByteInfo() })
    }

    /**
     * Reflects only the constructor list, so padding entries don't count.
     */
    val isEmpty = list.isEmpty()

    open fun toHexString() = ByteSource.hexOf(this)

    /**
     * Takes just the first byte of each entry's array.
     */
    override fun toByteArray() = byteInfoList.map { it.toByteArray().first() }.toByteArray()

    override fun toString() = toHexString()

    override fun equals(other: Any?) = (other as? BaseByteSource)?.toByteArray()?.contentEquals(toByteArray()) ?: false

    override fun hashCode() = toByteArray().hashValue()

    fun reset() { byteInfoList.forEach(ByteInfo::reset) }
}
