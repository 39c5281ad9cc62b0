/*
 * Gates a chain on a predicate over the input. When it holds, the match callback runs and the
 * chain proceeds with the same input; otherwise the mismatch callback runs and the chain is
 * aborted.
 */
package com.s.conditional;

import com.s.chain.ChainCallback;
import com.s.chain.ChainStep;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConditionalStep<K> implements ChainStep<K> {
    private final Function1<K, Boolean> predicate;
    private final Function1<K, Unit> onMatch;
    private final Function1<K, Unit> onMismatch;

    public ConditionalStep(Function1<? super K, Boolean> predicate, Function1<? super K, Unit> onMatch, Function1<? super K, Unit> onMismatch) {
        // The unchecked casts narrow the wildcard functions so they can be stored and invoked with
        // K.
        this.predicate = (Function1<K, Boolean>) predicate;
        this.onMatch = (Function1<K, Unit>) onMatch;
        this.onMismatch = (Function1<K, Unit>) onMismatch;
    }

    @Override
    public final void execute(ChainCallback<? super K> chain, K input) {
        // The callback always runs before proceed or abort; a null Boolean from the predicate
        // throws on unboxing.
        if (predicate.invoke(input)) {
            onMatch.invoke(input);
            chain.proceed(input);
        } else {
            onMismatch.invoke(input);
            chain.abort();
        }
    }
}
