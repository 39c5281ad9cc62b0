/*
 * Forwards each TerminalListener call to the matching TransactionHandler method, passing the
 * session and arguments through unchanged: sendOutcome goes to onComplete, sendUiRequest to
 * onUIRequest and getCAPublicKey to onCAPKeyRequest. It also keeps a cached memory sample in two
 * static fields shared by all instances.
 */
package com.s.ee;

import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataRequest;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataResponse;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageResponse;
import com.talrolio.mpos.sdk.transaction.TransactionHandler;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Delegate adapter implementing TerminalListener — forwards every call to
 * a {@link TransactionHandler}.
 */
public final class TransactionHandlerAdapter implements TerminalListener {

    /**
     * Shared by every instance; counts sampleTotalMemory calls and decides when the cached value
     * is refreshed.
     */
    public static int callCount;
    public static int cachedTotalMemory;

    private final TransactionHandler handler;

    public TransactionHandlerAdapter(TransactionHandler handler) {
        this.handler = handler;
    }

    @Override
    public void sendOutcome(TransactionSession data, TransactionOutcome outcome) {
        handler.onComplete(data, outcome);
    }

    @Override
    public void sendUiRequest(TransactionSession data, UiRequest uiRequest) {
        handler.onUIRequest(data, uiRequest);
    }

    @Override
    public TerminalCAPublicKey getCAPublicKey(TransactionSession data, String rid, String index) {
        // The handler's key is returned as is, with no lookup or caching here.
        return handler.onCAPKeyRequest(data, rid, index);
    }

    @Override
    public void processDataStorage(DataStorageRequest data, Function1<? super DataStorageResponse, Unit> response) {
        // The callback is handed over unchanged, so the response reaches the caller only through
        // the handler's use of it.
        handler.onDataStorageProcessingRequest(data, response);
    }

    @Override
    public void processExtendedLogging(ExtendedLoggingDataRequest data, Function1<? super ExtendedLoggingDataResponse, Unit> response) {
        handler.onExtendedLoggingDataProcessingRequest(data, response);
    }

    /** Total runtime memory, refreshed only once every 8112918 calls. */
    public static int sampleTotalMemory() {
        // Refreshes on calls 0, 8112918, 16225836 and so on. The value is clamped to
        // Integer.MAX_VALUE before the cast, so 3000000000 bytes becomes 2147483647 instead of
        // wrapping to a negative number.
        if (callCount++ % 8112918 != 0) return cachedTotalMemory;
        return cachedTotalMemory = (int) Math.min(Runtime.getRuntime().totalMemory(), Integer.MAX_VALUE);
    }
}
