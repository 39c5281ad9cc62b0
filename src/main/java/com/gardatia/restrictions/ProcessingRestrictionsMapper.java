/*
 * Reads card TLVs from the processing data and terminal settings from the configuration. Absent
 * card elements become null or empty values instead of causing a failure.
 */
package com.gardatia.restrictions;

import com.talrolio.mpos.sdk.cardreader.config.TerminalConfiguration;
import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.transaction.TransactionType;
import com.talrolio.mpos.sdk.transaction.processing.ProcessingData;
import com.gardatia.transaction.StepContext;
import com.gardatia.transaction.StepMapper;
import com.gardatia.util.HexUtils;
import com.lorlatec.restrictions.ProcessingRestrictionsData;

/**
 * Collects the card's usage control, issuer country code and application version together with the terminal's
 * country code, application version and the transaction type into one {@link ProcessingRestrictionsData}.
 */
public final class ProcessingRestrictionsMapper implements StepMapper {

    @Override
    public final Object map(StepContext context) {
        ProcessingData processingData = context.getProcessing();
        TerminalConfiguration terminalConfig = context.getConfig().getTerminalConfiguration();
        // Any of the three card TLVs may be null; each null is handled further down rather than
        // here.
        Tlv applicationUsageControl = processingData.getTlv(EmvTag.APPLICATION_USAGE_CONTROL.getTag());
        Tlv issuerCountryCode = processingData.getTlv(EmvTag.ISSUER_COUNTRY_CODE.getTag());
        String terminalVersion = terminalConfig.getApplicationVersionNumber();
        Tlv applicationVersionNumber = processingData.getTlv(EmvTag.APPLICATION_VERSION_NUMBER_CARD.getTag());
        // Built even when the usage control TLV is absent, so the result always carries an object;
        // its bits then depend on how the container treats null content.
        ApplicationUsageControl usageControl = new ApplicationUsageControl(applicationUsageControl);
        byte[] issuerCountryBytes = issuerCountryCode != null ? issuerCountryCode.getContent() : null;
        String terminalCountryCode = terminalConfig.getCountryCode();
        TransactionType type = context.getTransactionData().getType();
        byte[] cardVersionBytes = applicationVersionNumber != null ? applicationVersionNumber.getContent() : null;

        // cardVersion falls back to an empty string when the card version tag is missing or
        // HexUtils.toHex returns null, so the result never holds null for it.
        String cardVersion = "";
        String cardVersionHex = cardVersion;
        if (cardVersionBytes != null) cardVersionHex = HexUtils.toHex(cardVersionBytes);
        if (cardVersionHex != null) cardVersion = cardVersionHex;
        // The issuer country code stays as raw bytes here; UsageControlMapper converts it to hex
        // when comparing it with the terminal code.
        return new ProcessingRestrictionsData(usageControl, issuerCountryBytes, terminalCountryCode, type, cardVersion, terminalVersion);
    }
}
