package com.lorlatec.storage

/** Where a data container is on the card: its id and the record that holds it. */
class ContainerRecord(private val containerId: ByteArray, private val recordNumber: ByteArray) {
    fun containerId(): ByteArray = containerId

    fun recordNumber(): ByteArray = recordNumber
}
