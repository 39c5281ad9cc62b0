/*
 * Holds one data container's identifier and bytes and wipes both arrays on clear; toByteArray
 * returns the content array itself, so a later wipe also affects what callers received.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.storage

import com.shared.bytes.wipe
import com.shared.data.ClearableData

// Equality is the data class default, which compares the arrays by reference
internal data class ContainerContent(
        val containerId: ByteArray,
        val content: ByteArray
) : ClearableData {
    private constructor() : this(ByteArray(0), ByteArray(0))

    override fun clear() {
        containerId.wipe()
        content.wipe()
    }

    override fun toByteArray(): ByteArray = content

    /**
     * Hashes by array contents, so the value changes once clear wipes the arrays.
     */
    override fun hashCode(): Int {
        var result = containerId.contentHashCode()
        result = 31 * result + content.contentHashCode()
        return result
    }
}
