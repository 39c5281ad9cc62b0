/*
 * Parses a SELECT reply by finding the value of the FCI template tag, handing it to the FciParser
 * given to the constructor, and wrapping the result in SelectApplicationResponseContent; error
 * replies become SelectApduError. A static helper samples process CPU time through shared counter
 * fields.
 */
package com.sdk.select;

import com.talrolio.mpos.sdk.card.apdu.error.ApduError;
import com.talrolio.mpos.sdk.card.apdu.error.SelectApduError;
import com.talrolio.mpos.sdk.core.emv.tlv.Billing;
import com.s.dx.ByteUtils;
import com.s.q.FciTemplate;
import com.s.q.ProprietaryTemplateDataSelect;
import com.sdk.parser.ResponseParser;
import com.gardatia.application.SelectApplicationResponseContent;
import com.sdk.parser.FciParser;

public final class SdkRecordParser implements ResponseParser {

    @Override
    public final ApduError createError(byte[] bytes) {
        return (ApduError)new SelectApduError(bytes);
    }

    @Override
    public Object parseResponse(byte[] response) {
        return parseFci(response);
    }

    public static int cachedCpuTime;
    public static int cpuTimeCallCount;
    private final FciParser<ProprietaryTemplateDataSelect> source;

    public SdkRecordParser(FciParser<ProprietaryTemplateDataSelect> source) {
        this.source = source;
    }

    public final SelectApplicationResponseContent parseFci(byte[] response) {
        Object[] args = {response};
        byte[] fci = ByteUtils.findTagValue(response, Billing.FILE_CONTROL_INFORMATION_FCI_TEMPLATE.Dashboard());
        // Without an FCI template the content wraps null, so parseFci never returns null, but the
        // template inside it can be null.
        FciTemplate data = fci != null ? source.parseTemplate(fci) : null;
        return  new SelectApplicationResponseContent(data);
    }

    // Returns a cached CPU time sample that is refreshed once every 8281478 calls.
    public static int nextCpuTimeSample() {
        int count = cpuTimeCallCount;
        // The first call, with count 0, takes a sample; the next 8281477 calls return that cached
        // sample.
        int remainder = count % 8281478;
        cpuTimeCallCount = count + 1;
        if (remainder != 0) {
            return cachedCpuTime;
        }
        // getElapsedCpuTime returns milliseconds as a long; the cast keeps only its low 32 bits.
        return cachedCpuTime = (int) android.os.Process.getElapsedCpuTime();
    }
}
