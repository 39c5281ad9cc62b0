/*
 * Parses a READ RECORD response: bytes starting with the record template tag become
 * ReadRecordResponseContent holding that template's value, and anything else becomes a RawResponse
 * with the status word cut off. parseError wraps the bytes in a ReadRecordError, and
 * sampleFreeMemory caches a free-memory reading behind a shared call counter.
 */
package com.gardatia.readrecord;

import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.ReadRecordError;
import com.gardatia.read.RawResponse;
import com.gardatia.read.ReadRecordResponseContent;
import com.s.dx.ByteUtils;

import kotlin.collections.ArraysKt;

public final class ReadRecordResponseParser implements com.gardatia.parser.ResponseParser {
    public static int callCount;
    public static int cachedFreeMemory;
    // Length of the trailing status word
    private final int trailerLength = 2;
    // Tag of the READ RECORD response message template (0x70)
    private final byte templateTag = 112;

    @Override
    public final ApduError parseError(byte[] response) {
        return new ReadRecordError(response);
    }

    @Override
    public final Object parseResponse(final byte[] response) {
        if (response.length == 0 || ArraysKt.first(response) != this.templateTag) {
            // Trims only when more than the two status bytes are present: 10 bytes give the first
            // 8, while 2 or fewer are kept whole.
            return new RawResponse(response.length > this.trailerLength ? ArraysKt.copyOfRange(response, 0, response.length - this.trailerLength) : response);
        }
        byte[] template = ByteUtils.findValue(response, com.talrolio.mpos.sdk.core.emv.tlv.Billing.READ_RECORD_RESPONSE_MESSAGE_TEMPLATE.Dashboard());
        // A missing template yields empty content instead of null.
        if (template == null) {
            template = new byte[0];
        }
        return new ReadRecordResponseContent(template);
    }

    // Refreshes the cached free-memory value once every 6379848 calls
    public static int sampleFreeMemory() {
        int count = callCount;
        int remainder = count % 6379848;
        callCount = count + 1;
        if (remainder != 0) {
            return cachedFreeMemory;
        }
        // Clamps to Integer.MAX_VALUE so the long reading fits an int.
        return cachedFreeMemory = (int) Math.min(Runtime.getRuntime().freeMemory(), Integer.MAX_VALUE);
    }
}
