package com.s.config;

import android.os.SystemClock;
import android.view.View;

import com.sdk.cipher.CipherState;
import com.s.ids.Identifier;
import com.s.ids.Identifiers;

public final class GpoEvents {
    private static long xorKey = 1356761200132485658L;
    private static int counterState;
    private static int counterSeed = 1;
    private final String appTag;
    private Identifier first;
    private Identifier second;
    private final String tag;

    public GpoEvents() {
        int appTagKey = 30341 - View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] appTagResult = new Object[1];
        decode("", appTagKey, appTagResult);
        this.appTag = ((String) appTagResult[0]).intern();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int tagKey = 57944 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        Object[] tagResult = new Object[1];
        decode("",
                tagKey, tagResult);
        this.tag = ((String) tagResult[0]).intern();
        int firstKey = 30341 - View.MeasureSpec.getMode(0);
        Object[] firstResult = new Object[1];
        decode("", firstKey, firstResult);
        String firstName = ((String) firstResult[0]).intern();
        this.first = new Identifier(Identifiers.defaultNamespace(), firstName);
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        int secondKey = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 57942;
        Object[] secondResult = new Object[1];
        decode("",
                secondKey, secondResult);
        String secondName = ((String) secondResult[0]).intern();
        this.second = new Identifier(Identifiers.defaultNamespace(), secondName);
    }

    public final Identifier first() {
        int zero = 2 % 2;
        int next = counterSeed + 41;
        int state = next % 128;
        counterState = state;
        int parity = next % 2;
        Identifier id = this.first;
        if (parity != 0) {
            throw null;
        }
        state += 85;
        counterSeed = state % 128;
        if (state % 2 == 0) {
            ((GpoEvents) null).baseHashCode();
            throw null;
        }
        return id;
    }

    public final Identifier second() {
        int zero = 2 % 2;
        int seed = counterSeed;
        int next = seed + 29;
        counterState = next % 128;
        int parity = next % 2;
        Identifier id = this.second;
        int after = seed + 61;
        counterState = after % 128;
        if (after % 2 != 0) {
            ((GpoEvents) null).baseHashCode();
            throw null;
        }
        return id;
    }

    // Decodes an obfuscated string with the given key.
    private static void decode(String encoded, int key, Object[] result) {
        char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
        String decoded;
        synchronized (CipherState.lock) {
            CipherState.key = key;
            char[] out = new char[chars.length];
            CipherState.index = 0;
            while (CipherState.index < chars.length) {
                out[CipherState.index] = (char) (int) (chars[CipherState.index] ^ CipherState.index * CipherState.key ^ xorKey);
                CipherState.index++;
            }
            decoded = new String(out);
        }
        result[0] = decoded;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
