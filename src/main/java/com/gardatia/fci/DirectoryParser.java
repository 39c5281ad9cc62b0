/*
 * Splits a directory response into one DirectoryEntry for each application template found, and
 * wraps the list in an FciIssuerDataPpse. Each pass of parseContent reads the first application
 * template in the remaining bytes. It collects that template's ADF name, label, priority, kernel
 * id and extended selection, then trims the consumed bytes and repeats. The static sampleUid keeps
 * a call counter and a cached process uid that every caller shares.
 */
package com.gardatia.fci;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.s.q.FciIssuerDataPpse;
import com.s.q.CardApplication;
import com.s.q.DirectoryEntry;
import com.s.dx.ByteUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;

public final class DirectoryParser extends com.gardatia.parser.BaseTemplateParser {
    public static int cachedUid;
    public static int uidCallCount;
    private final String defaultPriorityHex = "0F";
    /**
     * Used in place of a priority whose content is null, so every CardApplication gets a priority
     * Tlv; built from the same hex value held in defaultPriorityHex.
     */
    private final Tlv defaultPriority = new Tlv(com.talrolio.mpos.sdk.core.emv.tlv.Billing.APPLICATION_PRIORITY_INDICATOR.Dashboard(), com.gardatia.util.Hex.decode("0F"));
    /**
     * Counts a one-byte tag and a one-byte length ahead of each template's value.
     */
    private final int skipOffset = 2;

    @Override
    public final Object parseContent(final byte[] response) {
        // Stays empty when the response holds no application template, and an empty
        // FciIssuerDataPpse is then returned.
        List<DirectoryEntry> entries = new ArrayList<>();
        byte[] remaining = response;
        // Position of each entry in the order found, starting at 0 for the first template.
        int index = 0;
        while (true) {
            byte[] template = ByteUtils.findValue(remaining, com.talrolio.mpos.sdk.core.emv.tlv.Billing.APPLICATION_TEMPLATE.Dashboard());
            if (template == null) {
                break;
            }
            List<Tlv> tlvs = ByteUtils.findTlvs(template, com.talrolio.mpos.sdk.core.emv.tlv.Billing.APPLICATION_DEDICATED_FILE_ADF_NAME.Dashboard(), com.talrolio.mpos.sdk.core.emv.tlv.Billing.APPLICATION_LABEL.Dashboard(), com.talrolio.mpos.sdk.core.emv.tlv.Billing.APPLICATION_PRIORITY_INDICATOR.Dashboard(), com.talrolio.mpos.sdk.core.emv.tlv.Billing.KERNEL_ID.Dashboard(), com.talrolio.mpos.sdk.core.emv.tlv.Billing.EXTENDED_SELECTION.Dashboard());
            Tlv adfName = findTlv(tlvs, com.talrolio.mpos.sdk.core.emv.tlv.Billing.APPLICATION_DEDICATED_FILE_ADF_NAME.Dashboard());
            Tlv label = findTlv(tlvs, com.talrolio.mpos.sdk.core.emv.tlv.Billing.APPLICATION_LABEL.Dashboard());
            Tlv priority = findTlv(tlvs, com.talrolio.mpos.sdk.core.emv.tlv.Billing.APPLICATION_PRIORITY_INDICATOR.Dashboard());
            entries.add(new DirectoryEntry(adfName, new CardApplication(label, priority.getContent() == null ? this.defaultPriority : priority), findTlv(tlvs, com.talrolio.mpos.sdk.core.emv.tlv.Billing.KERNEL_ID.Dashboard()), findTlv(tlvs, com.talrolio.mpos.sdk.core.emv.tlv.Billing.EXTENDED_SELECTION.Dashboard()), index));
            // Parsing stops when no bytes follow this template with its tag and length byte: 12
            // bytes with a 10-byte template stop, 25 continue.
            if (remaining.length - template.length - this.skipOffset <= 0) {
                break;
            }
            // Drops the template with its tag and length byte from the front: 25 bytes with a
            // 10-byte template leave 13.
            remaining = ArraysKt.copyOfRange(remaining, template.length + this.skipOffset, remaining.length);
            index++;
        }
        return new FciIssuerDataPpse(entries);
    }

    // Refreshes the cached uid once every 5402480 calls
    public static int sampleUid() {
        int count = uidCallCount;
        // The first call, with the counter at 0, always reads the uid; later calls return the
        // cached value until the counter reaches the next multiple.
        int remainder = count % 5402480;
        uidCallCount = count + 1;
        if (remainder != 0) {
            return cachedUid;
        }
        return cachedUid = android.os.Process.myUid();
    }
}
