package com.s.gn;

import com.mpos.data.Bytes;
import com.s.devices.TlvMap;
import com.s.devices.TlvNode;

/**
 * The {@code TagRequirement} class makes sure a single tag
 * of a POS input parameter is present, adding a default when it is missing.
 */

public final class TagRequirement implements Validator {

    private int tag;
    private Bytes value;

    public TagRequirement(final int tag, final Bytes value) {
        this.tag = tag;
        this.value = value;
    }

    public TagRequirement(final int tag) {
        this.tag = tag;
    }

    public TagRequirement(final TlvNode node) {
        if (node != null) {
            tag = node.tag();
            value = node.getValue();
        }
    }

    @Override
    public final void validate(final TlvMap tlv) {
        if (!tlv.hasTag(tag)) {
            if (value != null) {
                tlv.putTag(tag, value.toBytes());

            } else {
                tlv.addEmptyTag(tag);
            }
        }
    }
}
