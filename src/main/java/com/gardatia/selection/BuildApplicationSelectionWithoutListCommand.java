package com.gardatia.selection;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.data.readdatarecord.DataStorage;
import com.gardatia.apdu.ApduResponse;
import com.gardatia.data.TransactionData;
import com.gardatia.transaction.TransactionFlow;
import com.gardatia.util.ByteUtils;

import kotlin.collections.ArraysKt;

/**
 * Selection command that applies the additional configuration data. Its length sets both the low
 * bits of the command flags and the length sent to the reader.
 */
public final class BuildApplicationSelectionWithoutListCommand extends SelectionCommand {
    private final TransactionFlow<TransactionData> flow;
    private final int INITIAL_FLAGS;
    private final int bcdLength;

    public BuildApplicationSelectionWithoutListCommand(TransactionFlow<TransactionData> flow) {
        super(flow);
        this.flow = flow;
        INITIAL_FLAGS = 128;
        DataStorage storage = flow.getProcessing().additionalConfiguration;
        // Missing storage gives a length of 0, so the flags reduce to 128.
        bcdLength = storage != null ? ByteUtils.toInt(storage.length) : 0;
    }

    @Override
    protected final void applyTagFilters() {
        DataStorage storage = flow.getProcessing().additionalConfiguration;
        applyTlv(storage != null ? storage.data : null);
    }

    @Override
    protected final int getCommandFlags() {
        int length = bcdLength;
        // Example: a length of 5 gives 128 | 5 = 133.
        return INITIAL_FLAGS | length;
    }

    @Override
    protected final ApduResponse buildCommand() {
        // The applied data is wrapped in a command template TLV, followed by the trailing bytes
        return context.getReader()
                .send(bcdLength,
                ArraysKt.plus(new Tlv(EmvTag.COMMAND_TEMPLATE.getTag(), getAppliedData(), 0,
                0, 12, null).toByteArray(), getTrailingData()));
    }
}
