package com.sdk.binary

/** [com.s.dt.ByteSource] under the name the byte containers use. */
interface ByteSource : com.s.dt.ByteSource {
    companion object {
        /** Upper-case hex of the source's bytes. */
        fun hexOf(source: com.s.dt.ByteSource): String = com.s.dt.ByteSource.Helpers.toHex(source)
    }
}
