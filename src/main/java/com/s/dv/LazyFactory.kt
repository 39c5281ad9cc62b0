/*
 * Creates Lazy values without thread synchronization; invoke lets LazyFactory { ... } stand for
 * create.
 */
package com.s.dv

object LazyFactory {
fun <T> create(block: () -> T): Lazy<T> {
    return lazy(LazyThreadSafetyMode.NONE) {
        block()
    }
}

operator fun <T> invoke(block: () -> T): Lazy<T> = create(block)
}
