package com.sdk.sensitive

/** Card data as bytes that [clear] wipes. */
interface ClearableBytes : Clearable, com.s.dt.ByteSource
