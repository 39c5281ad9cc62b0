/*
 * Reads the error reporter out of the card data and checks level 1, then level 2, then level 3
 * errors in that order, so only the first level not reporting OK decides the outcome. A level 1 or
 * level 2 error, or a level 3 TIME_OUT or AMOUNT_NOT_PRESENT, becomes a failure type that is
 * handed to the context's notifier. The notifier also receives a tag lookup that prefers card data
 * over the reader. A level 3 STOP calls the notifier's stop instead, and any other level 3 value
 * leaves the notifier untouched.
 */
package com.s.step;

import com.s.er.Notifier;
import com.s.callback.ReaderDataProvider;
import com.s.gk.CardStep;
import com.s.transaction5.DashboardContext;
import com.s.gw.Hub;
import com.s.definition.StepDefinition;
import com.s.devices.DiscretionaryDataSet;
import com.s.devices.ErrorReporter2;
import com.s.devices.TlvMap;
import com.s.kernel.L1Error;
import com.s.kernel.L2Error;
import com.s.kernel.L3Error;
import com.s.gg.ReaderController;
import com.s.gg.ReaderHandle;
import com.s.result.FailureType;

/**
 * Turns the reported errors into a failure type and notifies it, or stops.
 */
public final class ErrorStep extends Step {
    // reader handle used for tags the card data lacks
    private ReaderHandle readerHandle;

    public ErrorStep(final Hub hub) {
        super(hub);
    }

    @Override
    protected final void execute(final StepDefinition def,
            final DashboardContext context) {
        final Notifier accessState = context.notifier;
        // Stored in a field rather than a local because the lookup lambda below reads
        // this.readerHandle. A later execute call therefore changes which handle an earlier lookup
        // uses.
        this.readerHandle = ((ReaderController) this.environment.getReader()).getSession().getHandle();
        // Casts assume the transaction state is a CardStep and that the entry under this tag is a
        // DiscretionaryDataSet; any other type throws ClassCastException.
        final TlvMap cardMap = ((CardStep) def.getTransactionState()).data;
        // error reporter from the discretionary data, tag 0xFF8106
        final ErrorReporter2 errorReporter2 = ((DiscretionaryDataSet) cardMap.get(16744710)).getErrorReporter();
        // tags come from the card data first, then from the reader
        final ReaderDataProvider readerDataProvider = tag -> {
            // A tag whose card value is null falls through to the reader, so the reader is
            // consulted only for tags the card map lacks.
            if (cardMap.get(tag) != null) {
                return cardMap.get(tag);
            }
            // The int tag is boxed before being passed to the reader handle.
            return readerHandle.read(Integer.valueOf(tag));
        };

        // the first level that reports an error decides the failure type
        if (errorReporter2.getL1Error() != L1Error.OK) {
            errorReporter2.getL1Error().describe();
            final FailureType failureType;
            // TRANSMISSION_ERROR and TIMEOUT_ERROR both map to CARD_COMMUNICATION_ERROR, while
            // PROTOCOL_ERROR and every unlisted level 1 value map to PROCESSING_ERROR.
            if (errorReporter2.getL1Error() == L1Error.TRANSMISSION_ERROR) {
                failureType = FailureType.CARD_COMMUNICATION_ERROR;
            } else if (errorReporter2.getL1Error() == L1Error.PROTOCOL_ERROR) {
                failureType = FailureType.PROCESSING_ERROR;
            } else if (errorReporter2.getL1Error() == L1Error.TIMEOUT_ERROR) {
                failureType = FailureType.CARD_COMMUNICATION_ERROR;
            } else {
                failureType = FailureType.PROCESSING_ERROR;
            }
            accessState.fail(failureType, readerDataProvider);

        } else if (errorReporter2.getL2Error() != L2Error.OK) {
            errorReporter2.getL2Error().describe();
            final FailureType failureType;
            if (errorReporter2.getL2Error() == L2Error.STATUS_BYTES) {
                failureType = FailureType.FAILED_STATUS_WORD;
            } else if (errorReporter2.getL2Error() == L2Error.PARSING_ERROR) {
                failureType = FailureType.DATA_PARSING_ERROR;
            } else if (errorReporter2.getL2Error() == L2Error.EMPTY_CANDIDATE_LIST) {
                failureType = FailureType.EMPTY_CANDIDATE_LIST;
            } else if (errorReporter2.getL2Error() == L2Error.CAM_FAILED) {
                failureType = FailureType.CARD_AUTHENTICATION_FAILURE;
            } else if (errorReporter2.getL2Error() == L2Error.CARD_DATA_MISSING) {
                failureType = FailureType.CARD_DATA_MISSING;
            } else if (errorReporter2.getL2Error() == L2Error.CARD_DATA_ERROR) {
                failureType = FailureType.CARD_DATA_FORMAT_ERROR;
            } else if (errorReporter2.getL2Error() == L2Error.MAX_LIMIT_EXCEEDED) {
                failureType = FailureType.MAX_LIMIT_EXCEEDED;
            } else if (errorReporter2.getL2Error() == L2Error.TERMINAL_DATA_ERROR) {
                failureType = FailureType.TERMINAL_DATA_FORMAT_ERROR;
            } else {
                // Any level 2 value not named above, such as a value added to L2Error later, ends
                // as PROCESSING_ERROR.
                failureType = FailureType.PROCESSING_ERROR;
            }

            accessState.fail(failureType, readerDataProvider);
        } else {
            // Reached only when levels 1 and 2 are both OK; level 3 is not compared with OK, so an
            // OK value simply matches none of the cases below.
            errorReporter2.getL3Error().describe();

            if (errorReporter2.getL3Error() == L3Error.TIME_OUT) {
                accessState.fail(FailureType.CARD_COMMUNICATION_ERROR, readerDataProvider);

            } else if (errorReporter2.getL3Error() == L3Error.AMOUNT_NOT_PRESENT) {
                accessState.fail(FailureType.TRANSACTION_DATA_MISSING, readerDataProvider);

            } else if (errorReporter2.getL3Error() == L3Error.STOP) {
                // Unlike fail, stop takes no tag lookup.
                accessState.stop();
            }
        }
    }
}
