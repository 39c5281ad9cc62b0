@file:JvmName("ToString")

package com.gardatia.util

import com.sdk.util.toReadableString

fun toStringOf(value: Any): String = value.toReadableString()
