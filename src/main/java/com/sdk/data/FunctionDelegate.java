/*
 * Adapts a function into a Kotlin-style read-only property delegate: each getValue call runs the
 * function on thisRef again and ignores the property.
 */
package com.sdk.data;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KProperty;

public final class FunctionDelegate<E, K> {
    private final Function1<E, K> function;

    public FunctionDelegate(Function1<? super E, ? extends K> function) {
        super();
        this.function = (Function1<E, K>) function;
    }

    public final K getValue(E thisRef, KProperty<?> property) {
        return this.function.invoke(thisRef);
    }
}
