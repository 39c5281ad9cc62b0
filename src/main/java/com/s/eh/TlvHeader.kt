/*
 * Holds a tag name and a declared length. Equality and the hash use both fields.
 */
package com.s.eh

import com.sdk.convert.lengthToHex

class TlvHeader(
    @JvmField val name: String,
    @JvmField val length: Int
) {
    /**
     * Computed once, when the header is built, from the ConstructedTags set.
     */
    @JvmField
    val isConstructed: Boolean = ConstructedTags.tags.contains(name)

    override fun toString(): String = name + length.lengthToHex()
    override fun equals(other: Any?): Boolean =
        this === other || (other is TlvHeader && name == other.name && length == other.length)
    override fun hashCode(): Int = name.hashCode() * 31 + length.hashCode()
}
