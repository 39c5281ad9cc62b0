package com.talrolio.mpos.sdk.cardreader.kernel.flow.readdatastorage.storage

/** The data containers read from the card, in the order they were read. */
internal interface Storage {
    fun add(content: ContainerContent)

    fun allContents(): List<ContainerContent>
}
