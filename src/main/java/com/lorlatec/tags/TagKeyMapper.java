/*
 * Builds the tag export chain's data by copying each data object of the transaction's processing
 * data into a TlvEntry, keeping the list's order.
 */
package com.lorlatec.tags;

import com.lorlatec.flow.DataMapper;
import com.lorlatec.flow.FlowContext;
import com.s.eh.TlvEntry;
import com.s.eh.TlvHeader;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import java.util.ArrayList;
import java.util.List;

/** The transaction's data objects as {@link TagKey} entries. */
public final class TagKeyMapper implements DataMapper<TagKey> {

    @Override
    public TagKey map(FlowContext context) {
        List<TlvEntry> entries = new ArrayList<>();
        for (Tlv tlv : context.getProcessing().getTlvs()) {
            byte[] content = tlv.getContent();
            // When the content is null, the header's length is 0 and the entry's value stays null.
            entries.add(new TlvEntry(new TlvHeader(tlv.getTag(), content != null ? content.length : 0), content));
        }
        return new TagKey(entries);
    }
}
