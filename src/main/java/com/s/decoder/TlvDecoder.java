package com.s.decoder;

import com.s.devices.Registry;
import com.s.devices.TlvNode;
import com.s.dx.ByteUtils;
import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads the data objects of a value into the reader's nodes ({@link Registry} picks the class). */
public final class TlvDecoder {

    private TlvDecoder() {
    }

    /** The top-level objects of value, in order. Malformed input throws IllegalArgumentException. */
    public static List<TlvNode> decodeList(com.s.codec.Bytes value, TlvNode parent) {
        byte[] bytes = value.toByteArray();
        List<TlvNode> nodes = new ArrayList<>();
        for (Tlv tlv : ByteUtils.readTlvs(bytes, 0, bytes.length)) {
            nodes.add(Registry.create(Integer.parseUnsignedInt(tlv.getTag(), 16), tlv.getContent(), parent));
        }
        return nodes;
    }

    /** The top-level objects of value from offset on, keyed by tag. */
    public static Map<Integer, TlvNode> decodeMap(com.s.codec.Bytes value, int offset, TlvNode parent) {
        byte[] bytes = value.toByteArray();
        Map<Integer, TlvNode> nodes = new LinkedHashMap<>();
        for (Tlv tlv : ByteUtils.readTlvs(bytes, offset, bytes.length)) {
            int tag = Integer.parseUnsignedInt(tlv.getTag(), 16);
            nodes.put(tag, Registry.create(tag, tlv.getContent(), parent));
        }
        return nodes;
    }
}
