package com.s.ao

import com.s.dv.hexToBytes

/**
 * The kernel Entry Point takes for an AID when the card names none (EMV Book B, the default
 * kernel of each registered application provider).
 */
class KernelRegistry private constructor(@JvmField val kernelId: ByteArray) {

    companion object {
        private val defaults = mapOf(
            "A000000004" to "02",
            "A000000003" to "03",
            "A000000025" to "04",
            "A000000065" to "05",
            "A000000152" to "06",
            "A000000333" to "07"
        )

        /** The default kernel of the AID's provider; none (empty) for an unknown one. */
        fun forAid(aid: String): KernelRegistry =
            KernelRegistry(defaults[aid.take(10).uppercase()]?.let { hexToBytes(it) } ?: ByteArray(0))
    }
}
