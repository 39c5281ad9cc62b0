package com.sdk.memory

/** [com.sdk.common.Clearable] under the name some callers use. */
interface Clearable : com.sdk.common.Clearable
