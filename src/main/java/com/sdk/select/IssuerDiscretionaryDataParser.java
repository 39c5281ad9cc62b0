/*
 * Splits issuer discretionary data into the log entry item, the form factor identifier item and
 * the TLV items that follow them, returned together as an FciIssuerDataSelect. A static helper
 * samples SystemClock uptime through shared counter fields.
 */
package com.sdk.select;

import android.os.SystemClock;

import com.talrolio.mpos.sdk.core.emv.tlv.Billing;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.dx.ByteUtils;
import com.s.q.FciIssuerDataSelect;
import com.sdk.parser.TlvResponseParser;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class IssuerDiscretionaryDataParser extends TlvResponseParser {
    public static int cachedRealtime;
    public static int realtimeCallCount;

    @Override
    public final Object parseResponse(byte[] response) {

        Tlv recordData = findTlv(ByteUtils.extractTlvs(response, Billing.LOG_ENTRY.Dashboard()), Billing.LOG_ENTRY.Dashboard());
        Tlv ff = findTlv(ByteUtils.extractTlvs(response, Billing.FORM_FACTOR_IDENTIFIER.Dashboard()), Billing.FORM_FACTOR_IDENTIFIER.Dashboard());
        // Parsing resumes after the form factor item, or after the log entry when the form factor
        // is empty; an empty form factor and a log entry whose getLastByteIndex is 9 start the
        // tail copy at offset 9.
        int indexOfTransactionResult = (ff.getLength() == 0 ? indexOf(recordData) : indexOf(ff));
        List<Tlv> emvData = ByteUtils.extractTlvs(ArraysKt.copyOfRange(response, indexOfTransactionResult, response.length), new String[0]);
        return  new FciIssuerDataSelect(recordData, ff, emvData);
    }

    private static int indexOf(final Tlv startOffsetTlv) {

        // A zero-length item maps to offset 0, so with both items empty the tail copy starts at
        // the beginning of the response.
        return startOffsetTlv.getLength() != 0 ? startOffsetTlv.getLastByteIndex() : startOffsetTlv.getLength();
    }

    // Returns a cached uptime sample that is refreshed once every 6331267 calls.
    public static int nextRealtimeSample() {
        int count = realtimeCallCount;
        int remainder = count % 6331267;
        realtimeCallCount = count + 1;
        if (remainder != 0) {
            return cachedRealtime;
        }
        // elapsedRealtime returns milliseconds as a long; the int cast keeps only its low 32 bits.
        return cachedRealtime = (int) SystemClock.elapsedRealtime();
    }
}
