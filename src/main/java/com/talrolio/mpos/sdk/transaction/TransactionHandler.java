package com.talrolio.mpos.sdk.transaction;

import com.s.ee.TransactionSession;
import com.talrolio.mpos.sdk.data.external.TerminalCAPublicKey;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataRequest;
import com.talrolio.mpos.sdk.data.external.initiateapplicationprocessingconnect.ExtendedLoggingDataResponse;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageRequest;
import com.talrolio.mpos.sdk.data.external.readdatarecord.DataStorageResponse;
import com.talrolio.mpos.sdk.transaction.outcome.TransactionOutcome;
import com.talrolio.mpos.sdk.transaction.outcome.UiRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** What the POS does for a transaction: takes its outcome and messages, and answers its requests. */
public interface TransactionHandler {

    void onComplete(TransactionSession session, TransactionOutcome outcome);

    void onUIRequest(TransactionSession session, UiRequest request);

    /** The CA public key of the RID with the index, or null when the POS has none. */
    TerminalCAPublicKey onCAPKeyRequest(TransactionSession session, String rid, String index);

    void onDataStorageProcessingRequest(DataStorageRequest request, Function1<? super DataStorageResponse, Unit> response);

    void onExtendedLoggingDataProcessingRequest(ExtendedLoggingDataRequest request,
            Function1<? super ExtendedLoggingDataResponse, Unit> response);
}
