/*
 * Exposes bits of the card's usage control bytes as boolean fields, each read once when the object
 * is built.
 */
package com.gardatia.restrictions;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;
import com.gardatia.bitfields.ByteInfoContainer;
import com.s.dq.ByteInfo;

/**
 * Bit flags of the first two bytes of the application usage control.
 */
public final class ApplicationUsageControl extends ByteInfoContainer {

    /**
     * Never assigned, so it stays 0 and every flag field without an explicit index reads the first
     * byte.
     */
    private int byteIndex;

    private final int version = 1;

    /**
     * Field initializers run after super(bytes, 2) returns, so the byte list is built from the
     * content before any bit is read.
     */
    private final boolean flag8 = getByteInfoList().get(byteIndex).isSet(ByteInfo.Bit.EIGHTH);

    private final boolean flag7 = getByteInfoList().get(byteIndex).isSet(ByteInfo.Bit.SEVENTH);

    public final boolean flag6 = getByteInfoList().get(byteIndex).isSet(ByteInfo.Bit.SIXTH);

    public final boolean flag5 = getByteInfoList().get(byteIndex).isSet(ByteInfo.Bit.FIFTH);

    public final boolean flag4 = getByteInfoList().get(byteIndex).isSet(ByteInfo.Bit.FOURTH);

    public final boolean flag3 = getByteInfoList().get(byteIndex).isSet(ByteInfo.Bit.THIRD);

    private final boolean flag2 = getByteInfoList().get(byteIndex).isSet(ByteInfo.Bit.SECOND);

    public final boolean flag1 = getByteInfoList().get(byteIndex).isSet(ByteInfo.Bit.FIRST);

    public final boolean secondFlag8 = getByteInfoList().get(1).isSet(ByteInfo.Bit.EIGHTH);

    public final boolean secondFlag7 = getByteInfoList().get(1).isSet(ByteInfo.Bit.SEVENTH);

    public ApplicationUsageControl(Tlv tlv) {
        // A missing Tlv passes null content on to the container.
        this(tlv != null ? tlv.getContent() : null);
    }

    private ApplicationUsageControl(byte[] bytes) {
        super(bytes, 2);
    }
}
