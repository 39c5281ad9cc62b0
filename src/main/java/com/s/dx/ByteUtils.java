package com.s.dx;

import com.talrolio.mpos.sdk.core.emv.tlv.Tlv;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BER-TLV reading over byte arrays (EMV Book 3 Annex B) and wiping of card data. The reader's TLV
 * types ({@link com.s.devices.TlvNode} through {@link com.s.decoder.TlvDecoder}) are read here too.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** Bits 5-1 of a tag's first byte all set: further tag bytes follow. */
    public static boolean isMultiByteTag(byte first) {
        return (first & 0x1F) == 0x1F;
    }

    /** The number of tag bytes after the first: each byte with bit 8 set is followed by another. */
    public static int subsequentTagLength(byte[] rest) {
        int count = 0;
        while (count < rest.length) {
            count++;
            if ((rest[count - 1] & 0x80) == 0) {
                break;
            }
        }
        return count;
    }

    /**
     * The data objects at the top level of data[from, to), in order. Padding bytes 00 between
     * objects are skipped (FF starts tags of the reader's own, such as FF8105). A tag or length running past the end is refused with an
     * IllegalArgumentException.
     */
    public static List<Tlv> readTlvs(byte[] data, int from, int to) {
        List<Tlv> result = new ArrayList<>();
        int offset = from;
        while (offset < to) {
            if (data[offset] == 0x00) {
                offset++;
                continue;
            }
            int tagEnd = offset + 1;
            if (isMultiByteTag(data[offset])) {
                tagEnd += subsequentTagLength(Arrays.copyOfRange(data, offset + 1, to));
            }
            if (tagEnd >= to) {
                throw new IllegalArgumentException("No length after tag at " + offset);
            }
            int length = data[tagEnd] & 0xFF;
            int valueStart = tagEnd + 1;
            if (length > 0x80) {
                int count = length & 0x7F;
                if (count > 3 || valueStart + count > to) {
                    throw new IllegalArgumentException("Bad length field at " + tagEnd);
                }
                length = 0;
                for (int i = 0; i < count; i++) {
                    length = length << 8 | (data[valueStart + i] & 0xFF);
                }
                valueStart += count;
            } else if (length == 0x80) {
                throw new IllegalArgumentException("Indefinite length at " + tagEnd);
            }
            int valueEnd = valueStart + length;
            if (valueEnd > to) {
                throw new IllegalArgumentException("Value runs past the end at " + offset);
            }
            result.add(new Tlv(toHex(Arrays.copyOfRange(data, offset, tagEnd)),
                    Arrays.copyOfRange(data, valueStart, valueEnd), valueEnd));
            offset = valueEnd;
        }
        return result;
    }

    /**
     * Every data object in bytes, a template before its content, keeping those whose tag is one of
     * tags (all when none is given).
     */
    public static List<Tlv> parseTlvs(byte[] bytes, String... tags) {
        List<Tlv> result = new ArrayList<>();
        collect(bytes, tags, result);
        return result;
    }

    private static void collect(byte[] bytes, String[] tags, List<Tlv> out) {
        for (Tlv tlv : readTlvs(bytes, 0, bytes.length)) {
            if (tags.length == 0 || Arrays.asList(tags).contains(tlv.getTag())) {
                out.add(tlv);
            }
            if ((parseInt(tlv.getTag().substring(0, 2)) & 0x20) != 0) {
                collect(tlv.getContent(), tags, out);
            }
        }
    }

    public static List<Tlv> extractTlvs(byte[] bytes, String... tags) {
        return parseTlvs(bytes, tags);
    }

    public static List<Tlv> findTlvs(byte[] bytes, String... tags) {
        return parseTlvs(bytes, tags);
    }

    /** The content of the first object with the tag, or null. */
    public static byte[] findValue(byte[] bytes, String tag) {
        List<Tlv> found = parseTlvs(bytes, tag);
        return found.isEmpty() ? null : found.get(0).getContent();
    }

    public static byte[] findTagValue(byte[] bytes, String tag) {
        return findValue(bytes, tag);
    }

    /** The first of the data objects with the tag, or null. */
    public static Tlv find(List<Tlv> tlvs, String tag) {
        for (Tlv tlv : tlvs) {
            if (tlv.getTag().equals(tag)) {
                return tlv;
            }
        }
        return null;
    }

    /** The bytes as a big-endian number. */
    public static Integer toInteger(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = value << 8 | (b & 0xFF);
        }
        return value;
    }

    /** Overwrites the bytes with zeros; null is ignored. */
    public static void wipe(byte[] bytes) {
        if (bytes != null) {
            Arrays.fill(bytes, (byte) 0);
        }
    }

    public static void clear(byte[] bytes) {
        wipe(bytes);
    }

    private static String toHex(byte[] bytes) {
        return com.s.dv.ByteUtils.toHex(bytes);
    }

    private static int parseInt(String hex) {
        return Integer.parseInt(hex, 16);
    }
}
