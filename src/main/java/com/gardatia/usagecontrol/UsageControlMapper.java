/*
 * Turns processing restrictions data into usage control data by deciding whether the transaction
 * is domestic, and passes the card's usage control through unchanged.
 */
package com.gardatia.usagecontrol;

import com.lorlatec.restrictions.ProcessingRestrictionsData;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepMapper;
import com.gardatia.util.HexUtils;

import kotlin.text.StringsKt;

public final class UsageControlMapper implements StepMapper {
    private final ProcessingRestrictionsData restrictionsData;

    public UsageControlMapper(ProcessingRestrictionsData processingRestrictionsData) {
        this.restrictionsData = processingRestrictionsData;
    }

    @Override
    public final Object map(StepContext context) {
        byte[] issuerCountryCode = this.restrictionsData.issuerCountryCode;
        // The comparison below ignores case, so hex 0a matches 0A. With no issuer code the hex
        // value is null, and it matches only a null terminal country code.
        String issuerCountryHex = issuerCountryCode != null ? HexUtils.toHex(issuerCountryCode) : null;
        // Domestic when the issuer country code matches the terminal country code
        return new UsageControlData(StringsKt.equals(issuerCountryHex, this.restrictionsData.terminalCountryCode, true), this.restrictionsData.applicationUsageControl);
    }
}
