/*
 * Wraps an AFL byte array and derives flags from bits five to eight of the first ByteInfo that the
 * base processor builds from it. The seventh and eighth bits are folded into four combinations,
 * exactly one of which is true, so eighthOnly, seventhOnly and neitherSeventhNorEighth can be read
 * without rechecking the bits.
 */
package com.gardatia.sda;

import com.s.dq.ByteInfo;
import com.gardatia.parser.ByteHexProcessor;

/**
 * Reads bits five to eight of the first byte and derives their combinations.
 */
public final class AFLParser extends ByteHexProcessor {
    public static int cachedUid;
    public static int callCount;
    /**
     * Instance initialisers run after the super constructor and before the constructor body, so
     * the byte list already exists here and firstInfo is set before the bits below read it.
     */
    private final ByteInfo firstInfo = (ByteInfo) getByteInfoList().get(0);
    private final boolean fifthBit;
    private final boolean sixthBit;
    private final boolean seventhBit;
    private final boolean eighthBit;
    private final boolean seventhAndEighth;
    public final boolean eighthOnly;
    public final boolean seventhOnly;
    public final boolean neitherSeventhNorEighth;
    private final boolean neitherFifthNorSixth;

    public AFLParser(byte[] afl) {
        super(afl, 1);
        fifthBit = firstInfo.isSet(ByteInfo.Bit.FIFTH);
        sixthBit = firstInfo.isSet(ByteInfo.Bit.SIXTH);
        seventhBit = firstInfo.isSet(ByteInfo.Bit.SEVENTH);
        eighthBit = firstInfo.isSet(ByteInfo.Bit.EIGHTH);
        seventhAndEighth = seventhBit && eighthBit;
        eighthOnly = !seventhBit && eighthBit;
        seventhOnly = seventhBit && !eighthBit;
        neitherSeventhNorEighth = !seventhBit && !eighthBit;
        neitherFifthNorSixth = !fifthBit && !sixthBit;
    }

    // Returns the cached process uid, refreshing it every 7946977 calls
    public static int currentUid() {
        int count = callCount;
        int remainder = count % 7946977;
        callCount = count + 1;
        if (remainder != 0) {
            return cachedUid;
        }
        return cachedUid = android.os.Process.myUid();
    }
}
