/*
 * Authenticates the card after its records are read. It recovers the CA, issuer and ICC public
 * keys through KeyRecovery and rejects a revoked issuer key. It then recovers the signed data with
 * the ICC key and runs a CheckChain through SignatureVerifier. On success the same message,
 * context and callback pass to the ApprovalHandler. A missing key, a failed check or any exception
 * goes to abortTransaction, which sends a CAM_FAILED outcome, terminates the step and wipes the
 * keys and records from the context.
 */
package com.s.flow;

import com.s.builders.BuilderRegistry;
import com.s.bytes.ByteValue;
import com.s.callback.StepCallback;
import com.s.checks.ContentCheck;
import com.s.checks.DynamicDataCheck;
import com.s.checks.SessionCheck;
import com.s.content.ExtendedContent;
import com.s.ex.ProcessingContext;
import com.s.ft.ConfigProvider;
import com.s.crypto.CryptoHelper;
import com.s.data.OutcomeBuilder;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.s.api.TerminalBuilderFactory;
import com.s.gw.Hub;
import com.s.host.TransactionContext;
import com.s.logging.SdkLogger;
import com.s.message.Message;
import com.s.oda.KeyRecovery;
import com.s.oda.SignatureVerifier;
import com.s.outcome.ErrorReason;
import com.s.routing.BuilderKey;
import com.s.signed.BasicSignedData;
import com.s.signed.ExtendedSignedData;
import com.s.signed.SignedData;
import com.s.step.StepHandler;
import com.s.tags.ApplicationCapabilities;
import com.s.tags.CryptogramInfo;
import com.s.devices.FlagTagSet;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.validation.CheckChain;

public final class CardAuthenticationHandler implements StepHandler {
    private SdkLogger sdkInfo = SdkLogger.create("ContactlessReaderSdk::core", getClass().getSimpleName(), "3.0.6");
    private Hub host;
    /**
     * The reader handles are taken once from the hub's ReaderController in the constructor.
     * primaryReader holds flag tag 149, secondaryReader holds signed data tag 40779, and
     * thirdReader holds hold-time tag 14647597.
     */
    private ReaderHandle primaryReader;
    private ReaderHandle secondaryReader;
    private ReaderHandle thirdReader;
    private OutcomeBuilder config;
    private ApprovalHandler billingHandler;
    private CryptoHelper cryptoHelper;
    private KeyRecovery contactlessSession;
    private SignatureVerifier terminalBuilder;

    public CardAuthenticationHandler(Hub hub, ProcessingContext processingContext, CryptoHelper cryptoHelper, ConfigProvider configProvider, ApprovalHandler approvalHandler) {
        this.host = hub;
        this.primaryReader = ((ReaderController) hub.getController()).getPrimaryReader();
        this.secondaryReader = ((ReaderController) hub.getController()).getSecondaryReader();
        this.thirdReader = ((ReaderController) hub.getController()).getThirdReader();
        this.config = ((ReaderController) hub.getController()).outcomeBuilder;
        this.billingHandler = approvalHandler;
        this.cryptoHelper = cryptoHelper;
        this.contactlessSession = new KeyRecovery(processingContext, this.host, configProvider, cryptoHelper);
        this.terminalBuilder = new SignatureVerifier(processingContext, this.host, configProvider);
    }

    @Override
    public final void handle(Message message, TransactionContext context, StepCallback callback) {
        ProcessingContext processingContext = (ProcessingContext) context;
        // These flags later choose between the extended and basic check chains in
        // checkAndAuthorize.
        FlagTagSet flags = (FlagTagSet) this.primaryReader.get(Integer.valueOf(149));
        ApplicationCapabilities capabilities = (ApplicationCapabilities) this.secondaryReader.get(Integer.valueOf(40797));
        byte[] unpredictableNumber = this.primaryReader.get(Integer.valueOf(40759)).value().toBytes();
        ByteValue.wrap(unpredictableNumber).toHex();
        // Recover the CA, issuer and ICC public keys in turn; a missing or rejected key aborts.
        try {
            KeyRecovery recovery = this.contactlessSession;
            // The CA key is looked up by dfName and keyIndex only when tag 143 exists. Otherwise
            // caPublicKey keeps its previous value, which is null after an earlier abort, so the
            // next check aborts.
            if (recovery.dataStore.get(Integer.valueOf(143)) != null) {
                byte[] dfName = recovery.tagValue(132);
                byte[] keyIndex = recovery.tagValue(143);
                recovery.context.caPublicKey = recovery.keyStore.findCaKey(dfName, keyIndex);
            }
            if (processingContext.caPublicKey == null) {
                abortTransaction(processingContext, callback);
                return;
            }
            this.contactlessSession.recoverIssuerKey();
            if (processingContext.issuerPublicKey == null) {
                abortTransaction(processingContext, callback);
                return;
            }
            KeyRecovery recovery2 = this.contactlessSession;
            byte[] dfName2 = recovery2.tagValue(132);
            byte[] keyIndex2 = recovery2.tagValue(143);
            // The isRevoked result is stored in the context's online flag, and a true value aborts
            // before the ICC key is recovered.
            recovery2.context.online = recovery2.keyStore.isRevoked(dfName2, keyIndex2, recovery2.context.issuerPublicKey.serialNumber());
            if (processingContext.online) {
                abortTransaction(processingContext, callback);
                return;
            }
            this.contactlessSession.recoverIccKey();
            if (processingContext.iccPublicKey == null) {
                abortTransaction(processingContext, callback);
                return;
            }
        } catch (Exception e) {
            // Any exception thrown during key recovery ends the step the same way as a missing
            // key.
            abortTransaction(processingContext, callback);
            return;
        }
        // The signed data is checked only once all three keys exist.
        if (checkAndAuthorize(flags, unpredictableNumber, processingContext)) {
            this.billingHandler.handle(message, processingContext, callback);
            return;
        }
        abortTransaction(processingContext, callback);
    }

    /**
     * Returns true only when tag 40779 exists, its length equals the ICC modulus length, recovery
     * with the ICC modulus and exponent succeeds and every check in the chain passes. Any
     * exception yields false.
     */
    private boolean checkAndAuthorize(FlagTagSet flags, byte[] unpredictableNumber, ProcessingContext processingContext) {
        TlvNode signedData = this.secondaryReader.get(Integer.valueOf(40779));
        if (signedData == null) {
            return false;
        }
        // The signature must be exactly as long as the ICC modulus: a 144-byte modulus needs 144
        // bytes of signed data, and any other length fails before recovery is tried.
        if (signedData.value().length() != processingContext.iccPublicKey.modulus().length) {
            int length = processingContext.iccPublicKey.modulus().length;
            signedData.value().length();
            return false;
        }
        try {
            byte[] recovered = this.cryptoHelper.recover(signedData.value().toBytes(), processingContext.iccPublicKey.modulus(), processingContext.iccPublicKey.exponent());
            flags.isExtendedCheckRequired();
            // The extended path wraps the recovered bytes in ExtendedSignedData and adds a
            // ContentCheck. The basic path below runs only SessionCheck and DynamicDataCheck.
            if (flags.isExtendedCheckRequired()) {
                SignatureVerifier verifier = this.terminalBuilder;
                ConfigProvider configProvider = verifier.configProvider;
                SignedData data = new ExtendedSignedData(recovered, unpredictableNumber, configProvider);
                // sendTags runs before any check, so it happens whether or not the chain later
                // passes.
                verifier.sendTags(data);
                CheckChain chain = new CheckChain();
                chain.add(new SessionCheck((CryptogramInfo) verifier.configStore.get(Integer.valueOf(40743)), data.content()));
                chain.add(new ContentCheck(verifier.context, verifier.configStore, (ExtendedContent) data.content()));
                chain.add(new DynamicDataCheck(verifier.terminalData(), data.content().dynamicNumber(), verifier.configProvider));
                return chain.passes();
            }
            SignatureVerifier verifier2 = this.terminalBuilder;
            ConfigProvider configProvider2 = verifier2.configProvider;
            SignedData data2 = new BasicSignedData(recovered, unpredictableNumber, configProvider2);
            verifier2.sendTags(data2);
            CheckChain chain2 = new CheckChain();
            chain2.add(new SessionCheck((CryptogramInfo) verifier2.configStore.get(Integer.valueOf(40743)), data2.content()));
            chain2.add(new DynamicDataCheck(verifier2.terminalData(), data2.content().dynamicNumber(), verifier2.configProvider));
            return chain2.passes();
        } catch (Exception e) {
            return false;
        }
    }

    private void abortTransaction(ProcessingContext processingContext, StepCallback callback) {
        ((FlagTagSet) this.primaryReader.get(Integer.valueOf(149))).markAuthenticationFailed();
        ByteValue holdTime = this.thirdReader.get(Integer.valueOf(14647597)).value();
        OutcomeBuilder outcome = this.config;
        ErrorReason reason = ErrorReason.CAM_FAILED;
        // reset clears earlier outcome state before the hold time is set and the CAM_FAILED data
        // map is built.
        outcome.reset();
        outcome.sessionBuilder.setHoldTime(holdTime);
        TlvMap data = outcome.forReason(reason);
        BuilderKey key = processingContext.session.outcomeKey();
        // The failure is sent and the callback terminated only when a builder is registered for
        // the session's outcome key. Otherwise a SecurityException is thrown and the context keeps
        // its keys.
        if (BuilderRegistry.BUILDERS.containsKey(key)) {
            Message failure = ((TerminalBuilderFactory) BuilderRegistry.BUILDERS.get(key)).atTerminal(processingContext.session.channel(), data, false);
            this.host.send(failure);
            callback.onTerminated();
            // Clearing the keys, the online flag and the records lets a later handle call start
            // from null keys. records.clear() empties the same list object that
            // CardReadController.onRecords stored.
            processingContext.caPublicKey = null;
            processingContext.iccPublicKey = null;
            processingContext.issuerPublicKey = null;
            processingContext.online = false;
            processingContext.records.clear();
            return;
        }
        throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
    }
}
