package com.s.flow;

import android.graphics.Color;
import android.telephony.cdma.CdmaCellLocation;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.s.cipher.DecoderState;
import com.s.ids.Identifier;
import com.s.ids.Identifiers;

public final class FlowIds {
    private static int counterState = 1;
    private static int counterSeed;
    private static char[] encodedChars = {};
    private static long xorKey = 2167853655190476422L;
    private final String name;
    private Identifier primaryId;
    private Identifier secondaryId;
    private final String tag;

    public FlowIds() {
        char key = (char) View.resolveSize(0, 0);
        int offset = Color.blue(0);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int length = 18 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        Object[] result = new Object[1];
        decode(key, offset, length, result);
        this.name = ((String) result[0]).intern();
        char tagKey = (char) (26211 - KeyEvent.getDeadChar(0, 0));
        int tagOffset = 17 - View.MeasureSpec.getSize(0);
        int tagLength = Color.green(0) + 32;
        Object[] tagResult = new Object[1];
        decode(tagKey, tagOffset, tagLength, tagResult);
        this.tag = ((String) tagResult[0]).intern();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char primaryKey = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        int primaryOffset = Color.rgb(0, 0, 0) + 16777216;
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int primaryLength = 17 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
        Object[] primaryResult = new Object[1];
        decode(primaryKey, primaryOffset, primaryLength, primaryResult);
        String primaryName = ((String) primaryResult[0]).intern();
        this.primaryId = new Identifier(Identifiers.defaultNamespace(), primaryName);
        char secondaryKey = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 26211);
        int secondaryOffset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 17;
        int secondaryLength = 31 - android.os.Process.getGidForName("");
        Object[] secondaryResult = new Object[1];
        decode(secondaryKey, secondaryOffset, secondaryLength, secondaryResult);
        String secondaryName = ((String) secondaryResult[0]).intern();
        this.secondaryId = new Identifier(Identifiers.defaultNamespace(), secondaryName);
    }

    public final Identifier getPrimaryId() {
        int zero = 2 % 2;
        int seed = counterSeed;
        int next = seed + 71;
        counterState = next % 128;
        int parity = next % 2;
        Identifier id = this.primaryId;
        int after = seed + 41;
        counterState = after % 128;
        int afterParity = after % 2;
        return id;
    }

    public final Identifier getSecondaryId() {
        int zero = 2 % 2;
        int seed = counterSeed;
        int next = seed + 21;
        counterState = next % 128;
        int parity = next % 2;
        Identifier id = this.secondaryId;
        int after = seed + 67;
        counterState = after % 128;
        int afterParity = after % 2;
        return id;
    }

    // Decodes a string of the given length from the embedded character table.
    private static void decode(char key, int offset, int length, Object[] result) {
        String decoded;
        synchronized (DecoderState.lock) {
            char[] chars = new char[length];
            DecoderState.index = 0;
            while (DecoderState.index < length) {
                chars[DecoderState.index] = (char) (int) (encodedChars[DecoderState.index + offset]
                        ^ DecoderState.index * xorKey ^ key);
                DecoderState.index++;
            }
            decoded = new String(chars);
        }
        result[0] = decoded;
    }
}
