/*
 * When processing data carries a data storage record, applies the stored data and wraps the step's
 * response bytes in a command template TLV followed by the request bytes. It then replays the
 * result through the context's reader with the storage length.
 */
package com.gardatia.selection;

import com.talrolio.mpos.sdk.core.emv.tlv.EmvTag;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.talrolio.mpos.sdk.data.readdatarecord.DataStorage;
import com.gardatia.apdu.ApduResponse;
import com.gardatia.command.CommandStep;
import com.gardatia.kernel.KernelData;
import com.gardatia.transaction.TransactionContext;
import com.gardatia.util.ByteUtils;

import kotlin.collections.ArraysKt;

public final class BuildApplicationSelectionWithoutListCommand extends CommandStep {
    private final TransactionContext<KernelData> flow;
    private final int INITIAL_FLAGS;
    private final int bcdLength;

    public BuildApplicationSelectionWithoutListCommand(TransactionContext<KernelData> flow) {
        super(flow);
        this.flow = flow;
        INITIAL_FLAGS = 128;
        DataStorage storage = flow.getProcessing().dataStorage;
        // The length is read once here; with no storage it stays 0, so expectedLength then returns
        // 128.
        bcdLength = storage != null ? ByteUtils.toInt(storage.length) : 0;
    }

    @Override
    protected final void begin() {
        DataStorage storage = flow.getProcessing().dataStorage;
        applyTlv(storage != null ? storage.data : null);
    }

    @Override
    protected final int expectedLength() {
        int length = bcdLength;
        // Example: a length of 5 gives 128 | 5 = 133; lengths from 128 to 255 already hold that
        // bit and pass through unchanged, so 200 stays 200.
        return INITIAL_FLAGS | length;
    }

    @Override
    protected final ApduResponse createResult() {
        // The applied data is wrapped in a command template TLV, followed by the trailing bytes
        return getContext().reader()
                .replay(bcdLength,
                ArraysKt.plus(new Tlv(EmvTag.COMMAND_TEMPLATE.getTag(), getResponseBytes()).toByteArray(), getRequestBytes()));
    }
}
