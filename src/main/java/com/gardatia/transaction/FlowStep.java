package com.gardatia.transaction;

import com.gardatia.chain.Handler;

/** A step of a chain that works on the flow it is handed. */
public interface FlowStep<T> extends Handler<T> {

    void execute(T flow);
}
