package com.gardatia.chain;

import com.gardatia.pipeline.Pipeline;
import com.gardatia.transaction.StepListener;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.TransactionStep;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The steps of a chain in the order they were added; the built chain is the builder itself, and
 * it runs its steps one after another as the context proceeds.
 */
public class ChainBuilder<T> implements ChainSpec, Pipeline, ActionChain, com.s.chain.ChainCallback<Object>,
        com.sdk.chain.Chain<Object> {

    private final List<Object> steps = new ArrayList<>();

    private int position = -1;

    private boolean stopped;

    private Consumer<Object> onEnd = context -> { };

    /** What the chain itself runs once its last step has proceeded, instead of going back; null: go back. */
    private Consumer<Object> done;

    @Override
    public ChainSpec then(Handler handler) {
        append(handler);
        return this;
    }

    /** Adds a step of any of the kinds {@link #dispatch} knows. */
    protected final void append(Object step) {
        steps.add(step);
    }

    @Override
    public Chain build() {
        return this;
    }

    /** Adds a step of any of the kinds {@link #dispatch} knows. */
    public ChainBuilder<T> add(Object step) {
        append(step);
        return this;
    }

    protected final void done(Consumer<Object> action) {
        this.done = action;
    }

    /** What the chain runs once its last step has proceeded, or null when it goes back to where it started. */
    public Consumer<Object> getDone() {
        return done;
    }

    /** The index of the step at work: -1 before the first. */
    public int getPosition() {
        return position;
    }

    /** The chain ran its last step, or was stopped. */
    public boolean isFinished() {
        return stopped;
    }

    /** What runs, with the context, once the last step has proceeded. */
    public void onEnd(Consumer<Object> action) {
        this.onEnd = action;
    }

    @Override
    public void proceed(Object context) {
        if (stopped) {
            return;
        }
        position++;
        if (position < steps.size()) {
            dispatch(steps.get(position), context);
        } else {
            stopped = true;
            onEnd.accept(context);
        }
    }

    @Override
    public void stop() {
        stopped = true;
    }

    @Override
    public void abort() {
        stop();
    }

    /** Ends the chain before its last step and carries on as if the last step had proceeded. */
    public void complete(Object context) {
        if (!stopped) {
            stopped = true;
            onEnd.accept(context);
        }
    }

    /** Hands the context to the step through the entry its kind of step has. */
    protected void dispatch(Object step, Object context) {
        if (step instanceof StripeListener) {
            ((StripeListener) step).handle(this, context);
        } else if (step instanceof StepListener) {
            ((StepListener) step).handle(this, context);
        } else if (step instanceof TransactionStep) {
            ((TransactionStep) step).invoke(this, context);
        } else if (step instanceof ChainLink) {
            ((ChainLink) step).invoke(this, context);
        } else if (step instanceof com.gardatia.transaction.FlowStep) {
            ((com.gardatia.transaction.FlowStep<Object>) step).execute(context);
        } else if (step instanceof com.s.chain.ChainStep) {
            ((com.s.chain.ChainStep<Object>) step).execute(this, context);
        } else {
            throw new IllegalArgumentException("Not a step of this chain: " + step);
        }
    }
}
