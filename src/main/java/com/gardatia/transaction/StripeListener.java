package com.gardatia.transaction;

import com.gardatia.chain.Chain;
import com.gardatia.chain.Handler;

/**
 * Handler that receives each {@link Stage} of a chain.
 */
public interface StripeListener<Data> extends Handler<Stage<Data>> {
    void receive(Stage<Data> t);

    /** Default dispatch: passes the stage on to {@link StripeListener#receive}. */
    final class Dispatcher {
        public static <Data> void dispatch(StripeListener<Data> l,
                Chain<? super Stage<Data>> ctx,
                Stage<Data> t) {
            // ctx is not used; only l receives the stage.
            l.receive(t);
        }
    }
}
