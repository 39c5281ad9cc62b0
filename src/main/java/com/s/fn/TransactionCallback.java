/*
 * Routes the three outcomes of a ResultCallback back to the ExchangeStep that created it. A
 * failure reports the exception held in the request body against the original message, a response
 * passes the request body to handleResponse, and no response goes to handleNoResponse.
 */
package com.s.fn;

import com.s.callbacks.StepCallback;
import com.s.logging.Logger;
import com.sdk.message.ExceptionRethrower;
import com.s.message.Message;
import com.s.message.Payload;
import com.s.results.ResultCallback;

public final class TransactionCallback extends ResultCallback {
    public static int callCount;
    public static int cachedTid;
    private ExchangeStep step;
    private Message request;
    private StepCallback callback;
    private Message original;

    TransactionCallback(ExchangeStep step, Payload body, Message request, StepCallback callback, Message original) {
        super(body);
        this.step = step;
        this.request = request;
        this.callback = callback;
        this.original = original;
    }

    @Override
    public final void onFailure() {
        Exception error = ((ExceptionRethrower) this.request.getBody()).error;
        Logger logger = this.step.logger;
        this.callback.onError(this.original, error);
    }

    @Override
    public final void onResponse() {
        this.step.handleResponse(this.request.getBody());
    }

    @Override
    public final void onNoResponse() {
        this.step.handleNoResponse(this.callback);
    }

    // Refreshes the cached thread id only once every 8465390 calls.
    public static int cachedThreadId() {
        // The first call, with callCount 0, reads the thread id; calls 1 to 8465389 return the
        // cached value, and call 8465390 reads it again.
        int count = callCount;
        int remainder = count % 8465390;
        callCount = count + 1;
        if (remainder != 0) {
            return cachedTid;
        }
        return cachedTid = android.os.Process.myTid();
    }
}
