package com.gardatia.mapfields;

import com.gardatia.chain.HandlerChain;
import com.gardatia.transaction.StageContext;
import com.gardatia.transaction.StripeListener;
import com.gardatia.transaction.TransactionContext;
import com.sdk.transaction.TransactionTlvKt;
import com.talrolio.mpos.sdk.cardreader.config.CombinationConfiguration;
import com.talrolio.mpos.sdk.cardreader.config.TerminalConfiguration;
import com.talrolio.mpos.sdk.cardreader.config.TerminalTransactionQualifiers;
import com.talrolio.mpos.sdk.cardreader.config.TransactionTypeConfiguration;
import com.talrolio.mpos.sdk.cardreader.entrypoint.model.Candidate;
import com.talrolio.mpos.sdk.core.emv.tlv.DataElement;
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.TransactionData;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;

import kotlin.Pair;

/**
 * A stage of the kernel's pipeline ({@link com.gardatia.kernel.PipelineBuilder}): maps the fields
 * the kernel works with into its internal data. The transaction's amounts, currency, date and type
 * and the terminal's country code and application version become data objects of the processing
 * data; the selected candidate gives extended logging and tearing recovery, and its combination the
 * Terminal Transaction Qualifiers (the copy pre-processing adjusted, when it ran), kept in a field and
 * as data object 9F66.
 */
public final class MapFieldsToInternalStage implements StripeListener {

    @Override
    public void handle(HandlerChain chain, Object kernelData) {
        StripeListener.Defaults.dispatch(this, chain, (StageContext) kernelData);
    }

    @Override
    public void process(StageContext stripeData) {
        TransactionContext<?> context = (TransactionContext<?>) stripeData;
        ProcessingData processing = context.getProcessing();
        TransactionData transaction = context.getTransactionData();
        for (DataElement element : DataElement.values()) {
            boolean currencyCode = element == DataElement.AMOUNT_REFERENCE_CURRENCY
                    || element == DataElement.TRANSACTION_CURRENCY_CODE;
            if (!currencyCode || transaction.getCurrency() != null) {
                add(processing, TransactionTlvKt.createTlv(transaction, element.tag()));
            }
        }
        TerminalConfiguration terminal = context.getConfig().getTerminalConfiguration();
        add(processing, new Tlv(EmvTag.TERMINAL_COUNTRY_CODE.getTag(), com.s.dv.ByteUtils.hexToBytes(terminal.getCountryCode())));
        add(processing, new Tlv(EmvTag.APPLICATION_VERSION_NUMBER_TERMINAL.getTag(),
                com.s.dv.ByteUtils.hexToBytes(terminal.getApplicationVersionNumber())));
        Candidate candidate = processing.You != null ? processing.You.getSelected() : null;
        if (candidate != null) {
            processing.experience = candidate.getExtendedLoggingSupported();
            processing.development = candidate.getTearingRecoverySupported();
            processing.terminalTransactionQualifiers = qualifiers(context, candidate);
            if (processing.terminalTransactionQualifiers != null) {
                add(processing, new Tlv("9F66", processing.terminalTransactionQualifiers.toByteArray()));
            }
        }
        stripeData.next();
    }

    /** A data object the internal data does not hold yet. */
    private static void add(ProcessingData processing, Tlv tlv) {
        if (tlv != null && processing.getTlv(tlv.getTag()) == null) {
            processing.tlvs.add(tlv);
        }
    }

    private static boolean matches(CombinationConfiguration combination, Candidate candidate) {
        return combination.getApplicationIdentifier().equals(candidate.getApplicationIdentifier())
                && combination.getKernelId().equals(candidate.getKernelId());
    }

    /** The qualifiers of the candidate's combination: pre-processing's copy, else the configured ones. */
    private static TerminalTransactionQualifiers qualifiers(TransactionContext<?> context, Candidate candidate) {
        ProcessingData processing = context.getProcessing();
        if (processing.transaction != null) {
            for (Pair<CombinationConfiguration, com.talrolio.mpos.sdk.transaction.processing.Billing> pair
                    : processing.transaction.As()) {
                if (matches(pair.getFirst(), candidate) && pair.getSecond().As() != null) {
                    return pair.getSecond().As();
                }
            }
        }
        for (TransactionTypeConfiguration type : context.getConfig().getTransactionTypeConfigurations()) {
            if (type.getTransactionType() == context.getTransactionData().getType() && type.getCombinationConfigurations() != null) {
                for (CombinationConfiguration combination : type.getCombinationConfigurations()) {
                    if (matches(combination, candidate) && combination.getTerminalTransactionQualifiers() != null) {
                        return combination.getTerminalTransactionQualifiers().copy();
                    }
                }
            }
        }
        return null;
    }
}
