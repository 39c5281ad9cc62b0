package com.sdk.common

/** Holds card data that clear() overwrites. */
interface Clearable {
    fun clear()
}
