package com.s.apdu;

import com.s.dt.ByteSource;

/**
 * A command APDU (ISO 7816-4): the four header bytes CLA INS P1 P2, the command data with its
 * length byte Lc when there is any, and the expected length Le.
 */
public class ApduCommand implements ByteSource {

    /** A name for the command in traces; empty when the header stands for it. */
    public String label = "";

    public final byte[] header;

    public final byte[] data;

    private final byte le;

    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, byte le) {
        this.header = new byte[]{cla, ins, p1, p2};
        this.data = data;
        this.le = le;
    }

    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte le) {
        this(cla, ins, p1, p2, null, le);
    }

    /** Le as a number of bytes: 00 asks for up to 256. */
    public int expectedLength() {
        return le == 0 ? 256 : le & 0xFF;
    }

    @Override
    public byte[] toByteArray() {
        int dataLength = data == null || data.length == 0 ? 0 : data.length;
        byte[] out = new byte[header.length + (dataLength > 0 ? 1 + dataLength : 0) + 1];
        System.arraycopy(header, 0, out, 0, header.length);
        int offset = header.length;
        if (dataLength > 0) {
            out[offset++] = (byte) dataLength;
            System.arraycopy(data, 0, out, offset, dataLength);
            offset += dataLength;
        }
        out[offset] = le;
        return out;
    }
}
