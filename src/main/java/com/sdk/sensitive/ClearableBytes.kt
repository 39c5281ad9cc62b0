package com.sdk.sensitive

/** Card data as bytes that [clear] wipes. */
interface ClearableBytes : Clearable, com.s.dt.ByteSource {

    /** The bytes in hex. */
    fun describe(): String = com.s.dt.ByteSource.Helpers.toHex(this)
}
