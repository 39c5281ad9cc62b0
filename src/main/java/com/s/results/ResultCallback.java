package com.s.results;

import com.s.message.Payload;
import com.sdk.message.ExceptionRethrower;

/**
 * Sorts the reply to a request by its body: an error ({@link ExceptionRethrower}), no reply (no
 * body), or a reply. {@link #run()} hands it to the matching method.
 */
public abstract class ResultCallback implements Runnable {

    protected final Payload body;

    protected ResultCallback(Payload body) {
        this.body = body;
    }

    @Override
    public void run() {
        if (body instanceof ExceptionRethrower) {
            onFailure();
        } else if (body == null) {
            onNoResponse();
        } else {
            onResponse();
        }
    }

    public abstract void onFailure();

    public abstract void onResponse();

    public abstract void onNoResponse();
}
