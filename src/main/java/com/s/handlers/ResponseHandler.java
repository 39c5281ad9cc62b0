/*
 * Turns the reply to the exchange into an outcome. Status, parsing and failure callbacks each
 * complete with a factory-built outcome and false. onResponse caches the returned TLVs and derives
 * a measured time from the timer and configured values. It checks that time against lower and
 * upper bounds, may rerun the PayloadHandler, records the retry count and sets flags on the tag
 * 149 settings. It then completes with a null outcome and true. buildMessage uses the same kernel
 * lookup as ProcessMessageHandler.
 */
package com.s.handlers;

import com.s.api.TerminalBuilderFactory;
import com.s.bytes.ByteString;
import com.s.bytes.ByteUtils;
import com.s.gw.Hub;
import com.s.decoding.ResponseDecoder;
import com.s.devices.FlagTagSet;
import com.s.devices.Registry;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;
import com.s.ids.IdScope;
import com.s.ids.Identifier;
import com.s.logging.LogTag;
import com.s.messages.Message;
import com.s.outcome.ErrorDetail;
import com.s.outcome.ErrorType;
import com.s.registry.BuilderRegistry;
import com.s.response.ResponseProcessor;
import com.s.state.BaseTransactionState;
import com.s.store.OutcomeFactory;
import com.s.transaction.TransactionState;

import java.util.List;
import java.util.Objects;

public final class ResponseHandler extends ResponseProcessor {
    private final PayloadHandler payloadHandler;

    public ResponseHandler(Hub hub, PayloadHandler handler, ResponseDecoder decoder) {
        super(hub, decoder);
        this.payloadHandler = handler;
    }

    @Override
    public final void onStatus(short statusCode) {
        LogTag logTag = tag;
        complete(
                this.outcomeFactory.fromStatus(
                        ErrorType.STATUS_BYTES,
                        statusCode
                ),
                false
        );
    }

    @Override
    public final void onParsingError() {
        LogTag logTag = tag;
        OutcomeFactory factory = this.outcomeFactory;
        ErrorType errorType = ErrorType.PARSING_ERROR;
        // The factory is reset before the error outcome is built, as in the card-data branch.
        factory.reset();
        complete(
                factory.fromError(errorType),
                false
        );
    }

    @Override
    public final void onFailure(ErrorDetail detail) {
        LogTag logTag = tag;
        complete(this.outcomeFactory.fromDetail(detail), false);
    }

    @Override
    public final void onResponse(List<TlvNode> tlvNodes) {
        LogTag logTag = tag;
        TransactionState transactionState = (TransactionState) this.state;

        // Caching first lets the readCachedValue lookups below see the values just received.
        this.tlvCache.putAll(tlvNodes);
        FlagTagSet flags = (FlagTagSet) this.appSettings.get(
                Integer.valueOf(149)
        );

        // The elapsed count is scaled by 10. For example, elapsed 50 gives 500; with command 100
        // and response times 300 and 200, the remaining time is 500 - 100 - 200 = 200.
        float totalTime = this.timer.elapsed * 10L;

        int commandTime = readConfigValue(14647604);
        int configResponseTime = readConfigValue(14647605);
        int cardResponseTime = readCachedValue(14648069);

        float remainingTime = totalTime - commandTime - Math.min(configResponseTime, cardResponseTime);

        LogTag logTag2 = tag;
        int commandTenths = commandTime / 10;
        LogTag logTag3 = tag;
        int cardResponseTenths = cardResponseTime / 10;
        LogTag logTag4 = tag;
        int configResponseTenths = configResponseTime / 10;
        LogTag logTag5 = tag;

        // A negative remainder clamps to 0 and any fraction is dropped, so -35.0 gives 0 and 200.0
        // gives 200.
        int measuredTime = (int) Math.floor(Math.max(0.0F, remainingTime));
        this.appSettings.put(Registry.create(
                14648070,
                ByteUtils.toBytes(measuredTime, 2)
        ));

        LogTag logTag6 = tag;
        int measuredTenths = measuredTime / 10;

        int cardMinTime = readCachedValue(14648067);
        int configMinMargin = readConfigValue(14647602);
        // This can go negative: card minimum 150 with margin 200 gives -50.
        int lowerBound = cardMinTime - configMinMargin;

        LogTag logTag7 = tag;
        int lowerBoundTenths = lowerBound / 10;
        int cardMinTenths = cardMinTime / 10;
        int configMinTenths = configMinMargin / 10;

        // Because the bound is clamped to 0 and measuredTime is never negative, a negative lower
        // bound can never fail. A failure here ends the exchange with CARD_DATA_ERROR and no
        // retry.
        if (measuredTime < Math.max(0, lowerBound)) {
            LogTag logTag8 = tag;
            LogTag logTag9 = tag;
            OutcomeFactory factory = this.outcomeFactory;
            ErrorType errorType = ErrorType.CARD_DATA_ERROR;
            factory.reset();
            complete(
                    factory.fromError(errorType),
                    false
            );
            return;
        }

        LogTag logTag8 = tag;
        int cardMaxTime = readCachedValue(14648068);
        int configMaxMargin = readConfigValue(14647603);
        int upperBound = cardMaxTime + configMaxMargin;

        LogTag logTag9 = tag;
        int upperBoundTenths = upperBound / 10;
        int cardMaxTenths = cardMaxTime / 10;
        int configMaxTenths = configMaxMargin / 10;
        boolean exceeded;
        // The comparison is strict, so a time equal to the upper bound does not count as exceeded.
        if (measuredTime > upperBound) {
            LogTag logTag10 = tag;
            exceeded = true;
        } else {
            LogTag logTag10 = tag;
            exceeded = false;
        }

        // the exchange is repeated up to two times while the measured time is above the upper bound
        if (transactionState.retryCount < 2 && exceeded) {
            transactionState.retryCount++;
            // The saved request, state and callback are reused, so the next reply enters
            // onResponse again with the incremented count. With a count of 2 it falls through.
            this.payloadHandler.handle(this.request, this.state, this.callback);
            return;
        }

        // The count is stored even when it is 0.
        this.appSettings.put(Registry.create(
                14648071,
                ByteString.fromInt(transactionState.retryCount).toBytes()
        ));

        // After the retries run out, exceeding only sets a flag; the exchange still completes
        // successfully below.
        if (exceeded) {
            flags.markTimeLimitExceeded();
        }

        int accuracyThreshold = readConfigValue(14647607);
        int mismatchThreshold = readConfigValue(14647606);
        int configResponse = readConfigValue(14647605);
        int cardResponse = readCachedValue(14648069);
        int cardMin = readCachedValue(14648067);

        // A zero on either side, including a missing tag read as 0, sets the flag directly and
        // avoids dividing by zero.
        if (cardResponse != 0 && configResponse != 0) {
            // The ratios are compared as percentages in both directions. For example, card 200 and
            // config 250 give 80 and 125; with a threshold of 90, the 80 sets the flag. The flag
            // is also set when the measured time exceeds the card minimum by more than the
            // mismatch threshold.
            if ((cardResponse * 100 / configResponse < accuracyThreshold) || (configResponse * 100 / cardResponse < accuracyThreshold) || Math.max(
                    0,
                    measuredTime - cardMin
            ) > mismatchThreshold) {
                LogTag logTag11 = tag;
                flags.markThresholdExceeded();
            }
        } else {
            LogTag logTag11 = tag;
            flags.markThresholdExceeded();
        }
        LogTag logTag11 = tag;
        LogTag logTag12 = tag;
        int mismatchTenths = mismatchThreshold / 10;
        LogTag logTag13 = tag;
        int cardMinTenths2 = cardMin / 10;
        flags.markPerformed();
        // A null outcome with true marks success, whatever flags were set above.
        complete(null, true);
    }

    @Override
    public final Message buildMessage(TlvMap tlvMap, boolean isFinal) {
        BaseTransactionState transactionState = (TransactionState) this.state;
        Identifier kernelKey = transactionState.selection.getKernelKey();
        // An unregistered kernel raises SecurityException instead of returning null.
        if (BuilderRegistry.BUILDERS.containsKey(kernelKey)) {
            TerminalBuilderFactory builderFactory = (TerminalBuilderFactory) BuilderRegistry.BUILDERS.get(kernelKey);
            return builderFactory.asTerminal(transactionState.selection.getContext(), tlvMap, isFinal);
        }
        throw new SecurityException("Security Incident : Failed to build ProcessMessageBuilder.");
    }

    /**
     * Returns 0 when the tag is absent, so missing margins or times enter the calculations above
     * as 0. Objects.nonNull's result is unused, and the null check below does the guarding.
     */
    private int readConfigValue(int tagId) {
        TlvNode node = this.deviceConfig.get(Integer.valueOf(tagId));
        Objects.nonNull(node);
        if (node != null) {
            return ByteUtils.toInt(node.getValue().getBytes());
        }
        return 0;
    }

    private int readCachedValue(int tagId) {
        // Works like readConfigValue, but reads from the cache filled from the card's response.
        TlvNode node = this.tlvCache.get(Integer.valueOf(tagId));
        Objects.nonNull(node);
        if (node != null) {
            return ByteUtils.toInt(node.getValue().getBytes());
        }
        return 0;
    }

}
