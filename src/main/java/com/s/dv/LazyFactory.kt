@file:JvmName("LazyFactory")

package com.s.dv

/**
 * No locking is done, so the value must only be read from one thread.
 */
fun <T> create(block: () -> T): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE) {
        block()
    }
}
