/*
 * Holds the authorised amount as a TLV value under a parent node, with a six-byte value when none
 * is given.
 */
package com.zaldanix.devices;

import com.s.codec.ByteData;
import com.s.devices.TagRegistry;
import com.s.devices.TlvNode;
import com.s.devices.TlvValue;

/** Amount, Authorised (Numeric), tag 9F02. */
public final class AmountTag extends TlvValue {

    public AmountTag(ByteData value, TlvNode parent) {
        super(TagRegistry.lookup(40706), value != null ? value : ByteData.ofLength(6), parent);
    }
}
