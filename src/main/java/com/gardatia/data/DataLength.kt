/*
 * Pairs a length value with a byte count for storage, both defaulting to zero.
 */
package com.gardatia.data

data class DataLength(
    val lengthValue: Int = 0,
    val bytesForStorage: Int = 0
)
