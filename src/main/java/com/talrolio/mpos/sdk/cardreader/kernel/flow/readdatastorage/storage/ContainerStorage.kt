/*
 * Keeps container contents in insertion order and serialises them by concatenating each content
 * array, without container ids, into one byte array.
 */
package com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.storage

import com.shared.bytes.ByteArrayBuilder
import com.s.dt.ByteSource
import com.shared.util.createLazy

internal class ContainerStorage : Storage, ByteSource {

    private val builder = createLazy { ByteArrayBuilder() }
    private val contents = mutableListOf<ContainerContent>()

    override fun add(content: ContainerContent) {
        contents.add(content)
    }

    /**
     * Returns a copy so callers cannot change the stored list, though the entries themselves are
     * shared.
     */
    override fun allContents(): List<ContainerContent> = ArrayList(contents)

    /**
     * Only drops the entries; their bytes are not wiped.
     */
    fun clear() = contents.clear()

    override fun toByteArray(): ByteArray {
        return ByteArrayBuilder()
                .apply { contents.forEach { append(it.content) } }
                .toByteArray()
    }
}
