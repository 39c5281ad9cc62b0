/*
 * Renders a list of container ids as their hex forms joined by commas.
 */
package com.sdk.storage

class SupportedContainerIds(val items: List<ContainerId>) {
    override fun toString(): String = items.joinToString { it.toString() }
    class ContainerId(val bytes: ByteArray) {
        override fun toString(): String = com.sdk.util.Hex.toHex(bytes)
    }
}
