package com.sdk.secure

/** [com.sdk.common.Clearable] under the name some callers use. */
interface Clearable : com.sdk.common.Clearable
