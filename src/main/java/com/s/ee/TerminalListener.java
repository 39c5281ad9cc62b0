/*
 * Declares the calls the terminal side answers during a transaction. Outcomes, UI requests and CA
 * public key lookups take the session, while data storage and extended logging requests reply
 * through a callback rather than a return value.
 */
package com.s.ee;

import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataRequest;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataResponse;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageResponse;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Session listener — the terminal-facing boundary.
 */
public interface TerminalListener {
    void sendOutcome(TransactionSession tx, TransactionOutcome outcome);
    void sendUiRequest(TransactionSession tx, UiRequest request);
    TerminalCAPublicKey getCAPublicKey(TransactionSession tx, String rid, String index);

    /**
     * The response is delivered by invoking the Kotlin Function1 with the response object; its
     * Unit result carries no value.
     */
    void processDataStorage(DataStorageRequest request, Function1<? super DataStorageResponse, Unit> response);
    void processExtendedLogging(ExtendedLoggingDataRequest request, Function1<? super ExtendedLoggingDataResponse, Unit> response);
}
