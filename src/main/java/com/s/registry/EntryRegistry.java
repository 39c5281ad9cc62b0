package com.s.registry;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.api.EntryProvider;
import com.sdk.cipher.DecodeState;
import com.s.decode.XorDecodeState;
import com.s.ids.Identifier;
import com.s.ids.IdScope;

// Each getter decodes its key, creates its entry once and caches it.
public final class EntryRegistry implements EntryProvider {
    /**
     * When decodeFromBytes is false, this flag chooses the char-array branch of decodeWithAlphabet
     * over the int-array branch. When both flags are false, the codes array is read instead.
     */
    private static boolean decodeFromChars = true;
    // Shared counters advanced on every call; their parity selects the branches that throw.
    private static int primaryCounter;
    /**
     * Starts at 1 while primaryCounter starts at 0. Every update reduces with % 128 and every
     * addend is positive, so both counters stay in 0..127 and the sums before reduction never come
     * near int overflow.
     */
    private static int secondaryCounter = 1;
    /**
     * Lookup table for decodeWithAlphabet. Each input code, moved by the shift, is used as an
     * index here, so every code plus or minus that shift must fall inside the array's bounds.
     */
    private static char[] alphabet = {};
    /**
     * Tested before decodeFromChars, so while this is true the byte branch always runs and the
     * chars and codes arguments are never read.
     */
    private static boolean decodeFromBytes = true;
    /**
     * Subtracted from each looked-up table char; the difference is then narrowed back to char, so
     * a negative difference wraps into the high end of the char range.
     */
    private static int alphabetOffset = 130;
    /**
     * Source array for decryptWithKey. A call reads the slice from offset to offset + length - 1,
     * so that whole range must lie inside the array.
     */
    private static char[] xorTable = {};
    /**
     * Multiplied by the character position in decryptWithKey. The product is a long, so the XOR
     * runs in 64 bits and only the low 16 bits survive the cast to char; overflow in the
     * multiplication simply wraps.
     */
    private static long xorKey = 7043942725131346631L;
    /**
     * Each cached field holds the Identifier built by the matching getter. It stays null until
     * that getter first builds one, and it is written back on every call that returns normally.
     */
    private Identifier cachedSixthEntry;
    private Identifier cachedSeventhEntry;
    private Identifier cachedThirdEntry;
    private Identifier cachedSecondEntry;
    private Identifier cachedFirstEntry;
    private Identifier cachedEighthEntry;
    private Identifier cachedFourthEntry;
    private Identifier cachedTenthEntry;
    private Identifier cachedNinthEntry;
    private Identifier cachedFifthEntry;
    private Identifier cachedFourteenthEntry;
    private Identifier cachedThirteenthEntry;
    private Identifier cachedTwelfthEntry;
    private Identifier cachedSixteenthEntry;
    private Identifier cachedEleventhEntry;
    private Identifier cachedTwentiethEntry;
    private Identifier cachedSeventeenthEntry;
    private Identifier cachedFifteenthEntry;
    private Identifier cachedNineteenthEntry;
    private Identifier cachedEighteenthEntry;
    private Identifier cachedTwentyFourthEntry;
    private Identifier cachedTwentyFirstEntry;
    private Identifier cachedTwentyThirdEntry;
    private Identifier cachedTwentySecondEntry;
    /**
     * Each key is decoded once in the constructor and interned, so equal decoded keys share one
     * String instance. Being final, none of them changes after construction.
     */
    private final String firstKey;
    private final String secondKey;
    private final String thirdKey;
    private final String fourthKey;
    private final String fifthKey;
    private final String sixthKey;
    private final String seventhKey;
    private final String eighthKey;
    private final String ninthKey;
    private final String tenthKey;
    private final String eleventhKey;
    private final String twelfthKey;
    private final String thirteenthKey;
    private final String fourteenthKey;
    private final String fifteenthKey;
    private final String sixteenthKey;
    private final String seventeenthKey;
    private final String eighteenthKey;
    private final String nineteenthKey;
    private final String twentiethKey;
    private final String twentyFirstKey;
    private final String twentySecondKey;
    private final String twentyThirdKey;
    private final String twentyFourthKey;

    /**
     * Decodes the 24 keys in declaration order, each through one of the two static helpers. The
     * helpers return through element 0 of a fresh one-element Object array, which the constructor
     * casts to String and interns. Both helpers lock their shared loop state, so instances built
     * on different threads do not mix up each other's decoding loops.
     */
    public EntryRegistry() {
        // The shift is a constant adjusted by a platform value. Because decodeFromBytes is set,
        // only the encoded argument is read, so null is passed for both arrays.
        int firstShift = 127 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        // A helper that throws never fills this slot, so the cast and intern below run only after
        // a successful decode.
        Object[] firstOut = new Object[1];
        decodeWithAlphabet((int[]) null, (String) null, firstShift, "", firstOut);
        this.firstKey = ((String) firstOut[0]).intern();
        int secondShift = Color.rgb(0, 0, 0) + 16777343;
        Object[] secondOut = new Object[1];
        decodeWithAlphabet((int[]) null, (String) null, secondShift, "", secondOut);
        this.secondKey = ((String) secondOut[0]).intern();
        int thirdShift = 127 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] thirdOut = new Object[1];
        decodeWithAlphabet((int[]) null, (String) null, thirdShift, "", thirdOut);
        this.thirdKey = ((String) thirdOut[0]).intern();
        int fourthShift = TextUtils.indexOf("", '0', 0, 0) + 128;
        Object[] fourthOut = new Object[1];
        decodeWithAlphabet((int[]) null, (String) null, fourthShift, "", fourthOut);
        this.fourthKey = ((String) fourthOut[0]).intern();
        int fifthShift = 126 - TextUtils.indexOf("", '0', 0);
        Object[] fifthOut = new Object[1];
        decodeWithAlphabet((int[]) null, (String) null, fifthShift, "", fifthOut);
        this.fifthKey = ((String) fifthOut[0]).intern();
        float sixthPointLength = PointF.length(0.0f, 0.0f);
        // The nested ternary yields the sign of the length as -1, 0 or 1. A NaN length fails both
        // comparisons and gives 0 as well.
        int sixthShift = 127 - (sixthPointLength > 0.0f ? 1 : sixthPointLength == 0.0f ? 0 : -1);
        Object[] sixthOut = new Object[1];
        decodeWithAlphabet((int[]) null, (String) null, sixthShift, "", sixthOut);
        this.sixthKey = ((String) sixthOut[0]).intern();
        // The XOR path takes three values: the start offset in xorTable, a key char folded into
        // every output char, and the output length.
        int seventhOffset = 48 - AndroidCharacter.getMirror('0');
        char seventhKeyChar = (char) KeyEvent.normalizeMetaState(0);
        int seventhLength = 28 - View.MeasureSpec.getSize(0);
        Object[] seventhOut = new Object[1];
        // Unlike the alphabet path, decryptWithKey reads its table forward, so the output keeps
        // the order of the table slice.
        decryptWithKey(seventhOffset, seventhKeyChar, seventhLength, seventhOut);
        this.seventhKey = ((String) seventhOut[0]).intern();
        int eighthShift = 127 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] eighthOut = new Object[1];
        decodeWithAlphabet((int[]) null, (String) null, eighthShift, "", eighthOut);
        this.eighthKey = ((String) eighthOut[0]).intern();
        int ninthOffset = 28 - Color.green(0);
        char ninthKeyChar = (char) (17670 - TextUtils.indexOf("", '0'));
        int ninthLength = 11 - View.resolveSize(0, 0);
        Object[] ninthOut = new Object[1];
        decryptWithKey(ninthOffset, ninthKeyChar, ninthLength, ninthOut);
        this.ninthKey = ((String) ninthOut[0]).intern();
        int tenthOffset = Color.argb(0, 0, 0, 0) + 39;
        double tenthDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        // The sign ternary gives -1, 0 or 1, so the key char moves by at most one from the
        // constant.
        char tenthKeyChar = (char) ((tenthDegrees > 0.0 ? 1 : tenthDegrees == 0.0 ? 0 : -1) + 16440);
        int tenthLength = 20 - TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] tenthOut = new Object[1];
        decryptWithKey(tenthOffset, tenthKeyChar, tenthLength, tenthOut);
        this.tenthKey = ((String) tenthOut[0]).intern();
        int eleventhShift = 127 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] eleventhOut = new Object[1];
        decodeWithAlphabet((int[]) null, (String) null, eleventhShift, "", eleventhOut);
        this.eleventhKey = ((String) eleventhOut[0]).intern();
        int twelfthOffset = 61 + Long.signum(ExpandableListView.getPackedPositionForChild(0, 0));
        char twelfthKeyChar = (char) TextUtils.getOffsetAfter("", 0);
        int twelfthLength = 18 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] twelfthOut = new Object[1];
        decryptWithKey(twelfthOffset, twelfthKeyChar, twelfthLength, twelfthOut);
        this.twelfthKey = ((String) twelfthOut[0]).intern();
        // Long.signum squeezes the clock reading to -1, 0 or 1, so the offset moves by at most one
        // from the constant whatever the clock shows.
        int thirteenthOffset = 79 - Long.signum(SystemClock.elapsedRealtimeNanos());
        char thirteenthKeyChar = (char) TextUtils.indexOf("", "", 0, 0);
        // The >> 16 keeps only the bits of the timeout above 65535, so any timeout below 65536
        // contributes 0 to the length.
        int thirteenthLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 22;
        Object[] thirteenthOut = new Object[1];
        decryptWithKey(thirteenthOffset, thirteenthKeyChar, thirteenthLength, thirteenthOut);
        this.thirteenthKey = ((String) thirteenthOut[0]).intern();
        int fourteenthOffset = 100 - ExpandableListView.getPackedPositionGroup(0L);
        // Shifting the thread id right by 22 contributes 0 for any id below 4194304. The
        // subtraction is then narrowed to char, keeping only its low 16 bits.
        char fourteenthKeyChar = (char) (56494 - (android.os.Process.myTid() >> 22));
        int fourteenthLength = Color.rgb(0, 0, 0) + 16777246;
        Object[] fourteenthOut = new Object[1];
        decryptWithKey(fourteenthOffset, fourteenthKeyChar, fourteenthLength, fourteenthOut);
        this.fourteenthKey = ((String) fourteenthOut[0]).intern();
        int fifteenthOffset = View.MeasureSpec.getMode(0) + 130;
        char fifteenthKeyChar = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        int fifteenthLength = 26 + Long.signum(ViewConfiguration.getZoomControlsTimeout());
        Object[] fifteenthOut = new Object[1];
        decryptWithKey(fifteenthOffset, fifteenthKeyChar, fifteenthLength, fifteenthOut);
        this.fifteenthKey = ((String) fifteenthOut[0]).intern();
        int sixteenthOffset = 157 - View.resolveSize(0, 0);
        char sixteenthKeyChar = (char) (-1 - TextUtils.indexOf("", '0'));
        int sixteenthLength = 32 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0));
        Object[] sixteenthOut = new Object[1];
        decryptWithKey(sixteenthOffset, sixteenthKeyChar, sixteenthLength, sixteenthOut);
        this.sixteenthKey = ((String) sixteenthOut[0]).intern();
        int seventeenthOffset = 190 + View.resolveSizeAndState(0, 0, 0);
        char seventeenthKeyChar = (char) (52761 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        int seventeenthLength = 18 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] seventeenthOut = new Object[1];
        decryptWithKey(seventeenthOffset, seventeenthKeyChar, seventeenthLength, seventeenthOut);
        this.seventeenthKey = ((String) seventeenthOut[0]).intern();
        int eighteenthOffset = 208 + Color.argb(0, 0, 0, 0);
        char eighteenthKeyChar = (char) (45934 + (android.os.Process.myPid() >> 22));
        int eighteenthLength = 15 + TextUtils.getOffsetBefore("", 0);
        Object[] eighteenthOut = new Object[1];
        decryptWithKey(eighteenthOffset, eighteenthKeyChar, eighteenthLength, eighteenthOut);
        this.eighteenthKey = ((String) eighteenthOut[0]).intern();
        // Long.compare returns -1, 0 or 1, so the offset stays within one of the constant.
        int nineteenthOffset = 224 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L);
        char nineteenthKeyChar = (char) (-1 - android.os.Process.getGidForName(""));
        int nineteenthLength = 22 + TextUtils.indexOf("", '0', 0);
        Object[] nineteenthOut = new Object[1];
        decryptWithKey(nineteenthOffset, nineteenthKeyChar, nineteenthLength, nineteenthOut);
        this.nineteenthKey = ((String) nineteenthOut[0]).intern();
        int twentiethOffset = 244 - (ViewConfiguration.getTapTimeout() >> 16);
        char twentiethKeyChar = (char) (44218 + Color.blue(0));
        int twentiethLength = 14 + Long.signum(SystemClock.uptimeMillis());
        Object[] twentiethOut = new Object[1];
        decryptWithKey(twentiethOffset, twentiethKeyChar, twentiethLength, twentiethOut);
        this.twentiethKey = ((String) twentiethOut[0]).intern();
        int twentyFirstOffset = 258 - ((int) ExpandableListView.getPackedPositionChild(0L));
        char twentyFirstKeyChar = (char) (8768 + KeyEvent.normalizeMetaState(0));
        int twentyFirstLength = 23 - Long.signum(ExpandableListView.getPackedPositionForGroup(0));
        Object[] twentyFirstOut = new Object[1];
        decryptWithKey(twentyFirstOffset, twentyFirstKeyChar, twentyFirstLength, twentyFirstOut);
        this.twentyFirstKey = ((String) twentyFirstOut[0]).intern();
        int twentySecondShift = 127 - View.resolveSize(0, 0);
        Object[] twentySecondOut = new Object[1];
        decodeWithAlphabet((int[]) null, (String) null, twentySecondShift, "", twentySecondOut);
        this.twentySecondKey = ((String) twentySecondOut[0]).intern();
        int twentyThirdOffset = 282 + Color.red(0);
        char twentyThirdKeyChar = (char) (1385 - TextUtils.getCapsMode("", 0, 0));
        int twentyThirdLength = 25 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0));
        Object[] twentyThirdOut = new Object[1];
        decryptWithKey(twentyThirdOffset, twentyThirdKeyChar, twentyThirdLength, twentyThirdOut);
        this.twentyThirdKey = ((String) twentyThirdOut[0]).intern();
        int twentyFourthOffset = 309 + TextUtils.lastIndexOf("", '0', 0);
        char twentyFourthKeyChar = (char) Drawable.resolveOpacity(0, 0);
        float twentyFourthPointLength = PointF.length(0.0f, 0.0f);
        int twentyFourthLength = 30 - (twentyFourthPointLength > 0.0f ? 1 : twentyFourthPointLength == 0.0f ? 0 : -1);
        Object[] twentyFourthOut = new Object[1];
        decryptWithKey(twentyFourthOffset, twentyFourthKeyChar, twentyFourthLength, twentyFourthOut);
        this.twentyFourthKey = ((String) twentyFourthOut[0]).intern();
    }

    /**
     * Moves the counters by adding 119 to primaryCounter and storing the result in
     * secondaryCounter. It then either builds and caches the Identifier in the default IdScope, or
     * reuses the cached one; the two paths advance primaryCounter by different steps. For example,
     * primaryCounter 10 gives next 129, so secondaryCounter becomes 1. A first call then sets
     * primaryCounter to (1 + 81) % 128 = 82, while a later cached call sets it to (1 + 89) % 128 =
     * 90.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier firstEntry() {
        int guard = 2 % 2;
        int next = primaryCounter + 119;
        int wrapped = next % 128;
        secondaryCounter = wrapped;
        int parity = next % 2;
        Identifier entry = cachedFirstEntry;
        if (entry == null) {
            int shift = 127 + ((int) ExpandableListView.getPackedPositionType(0L));
            Object[] out = new Object[1];
            decodeWithAlphabet((int[]) null, (String) null, shift, "", out);
            // Interning before construction lets Identifiers built from equal decoded strings
            // share a single String.
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
            int next2 = secondaryCounter + 81;
            primaryCounter = next2 % 128;
            int parity2 = next2 % 2;
        } else {
            wrapped += 89;
            primaryCounter = wrapped % 128;
            int parity2 = wrapped % 2;
        }
        // Runs on both paths; on the cached path it stores the same reference again.
        cachedFirstEntry = entry;
        return entry;
    }

    /**
     * Unlike firstEntry, this getter reads secondaryCounter without first advancing it and writes
     * only primaryCounter. With secondaryCounter 1, a first call sets primaryCounter to (1 + 125)
     * % 128 = 126, and a cached call sets it to (1 + 87) % 128 = 88.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier secondEntry() {
        int guard = 2 % 2;
        Identifier entry = cachedSecondEntry;
        if (entry == null) {
            // Long.signum of the uptime moves the shift by at most one from 126.
            int shift = 126 + Long.signum(SystemClock.uptimeMillis());
            Object[] out = new Object[1];
            decodeWithAlphabet((int[]) null, (String) null, shift, "", out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
            int next = secondaryCounter + 125;
            primaryCounter = next % 128;
            int parity = next % 2;
        } else {
            int next = secondaryCounter + 87;
            primaryCounter = next % 128;
            int parity = next % 2;
        }
        cachedSecondEntry = entry;
        return entry;
    }

    /**
     * Adds 51 to primaryCounter and stores the result in secondaryCounter. The creating path
     * leaves primaryCounter unchanged, and only the cached path advances it, by 57 from the
     * wrapped value. For example, primaryCounter 100 gives next 151 and wrapped 23, and a cached
     * call then sets primaryCounter to 80.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier thirdEntry() {
        int guard = 2 % 2;
        int next = primaryCounter + 51;
        int wrapped = next % 128;
        secondaryCounter = wrapped;
        int parity = next % 2;
        Identifier entry = cachedThirdEntry;
        if (entry == null) {
            int shift = 127 + Color.argb(0, 0, 0, 0);
            Object[] out = new Object[1];
            decodeWithAlphabet((int[]) null, (String) null, shift, "", out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        } else {
            wrapped += 57;
            primaryCounter = wrapped % 128;
            int shift = wrapped % 2;
        }
        cachedThirdEntry = entry;
        return entry;
    }

    /**
     * Adds 107 to secondaryCounter and stores the result in primaryCounter. The cache is consulted
     * only when that sum is even. After the cache is set, primaryCounter + 37 is stored in
     * secondaryCounter, the same on both paths. With secondaryCounter 1, next is 108, which is
     * even, so primaryCounter becomes 108 and secondaryCounter ends at (108 + 37) % 128 = 17.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier fourthEntry() {
        int guard = 2 % 2;
        int next = secondaryCounter + 107;
        primaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = cachedFourthEntry;
        if (parity != 0) {
            super.hashCode();
            throw null;
        }
        if (entry == null) {
            int shift = 127 + ExpandableListView.getPackedPositionGroup(0L);
            Object[] out = new Object[1];
            decodeWithAlphabet((int[]) null, (String) null, shift, "", out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        }
        cachedFourthEntry = entry;
        int next2 = primaryCounter + 37;
        secondaryCounter = next2 % 128;
        int parity2 = next2 % 2;
        return entry;
    }

    /**
     * Adds 119 to primaryCounter and stores the result in secondaryCounter. A creating call then
     * overwrites secondaryCounter with primaryCounter + 9, which does not depend on the first
     * write because primaryCounter has not changed. For example, primaryCounter 0 leaves
     * secondaryCounter at 119 on a cached call and at 9 on a creating call.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier fifthEntry() {
        int guard = 2 % 2;
        int next = primaryCounter + 119;
        secondaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = cachedFifthEntry;
        if (entry == null) {
            int shift = 127 - View.resolveSize(0, 0);
            Object[] out = new Object[1];
            decodeWithAlphabet((int[]) null, (String) null, shift, "", out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
            int next2 = primaryCounter + 9;
            secondaryCounter = next2 % 128;
            int parity2 = next2 % 2;
        }
        cachedFifthEntry = entry;
        return entry;
    }

    /**
     * Both cached branches return early, skipping the second counter step; only a creating call
     * stores secondaryCounter + 29 in primaryCounter. For example, primaryCounter 4 gives next 9,
     * which is odd, so the else-if branch runs. A creating call then leaves secondaryCounter 9 and
     * primaryCounter 38.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier sixthEntry() {
        int guard = 2 % 2;
        int next = primaryCounter + 5;
        secondaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = cachedSixthEntry;
        Identifier existing = null;
        if (parity == 0) {
            int zeroDiv = 49 / 0;
            if (entry != null) {
                existing = cachedSixthEntry;
                cachedSixthEntry = existing;
                return existing;
            }
        } else if (entry != null) {
            existing = cachedSixthEntry;
            cachedSixthEntry = existing;
            return existing;
        }
        int shift = 127 - Color.argb(0, 0, 0, 0);
        Object[] out = new Object[1];
        decodeWithAlphabet((int[]) null, (String) null, shift, "", out);
        String s = ((String) out[0]).intern();
        // Reached only when the cache was empty, so each instance builds this Identifier at most
        // once per successful call sequence.
        Identifier created = new Identifier(IdScope.getDefault(), s);
        int next2 = secondaryCounter + 29;
        primaryCounter = next2 % 128;
        int parity2 = next2 % 2;
        cachedSixthEntry = created;
        return created;
    }

    /**
     * Adds 49 to secondaryCounter and stores the result in primaryCounter, and the cache is
     * consulted only when that sum is even. The cached path writes secondaryCounter, but the step
     * after caching always overwrites it with primaryCounter + 5. With secondaryCounter 1, next is
     * 50, so primaryCounter becomes 50 and secondaryCounter ends at 55.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier seventhEntry() {
        int guard = 2 % 2;
        int next = secondaryCounter + 49;
        int wrapped = next % 128;
        primaryCounter = wrapped;
        int parity = next % 2;
        Identifier entry = cachedSeventhEntry;
        if (parity != 0) {
            super.hashCode();
            throw null;
        }
        if (entry == null) {
            int shift = android.os.Process.myPid() >> 22;
            float pointLength = PointF.length(0.0f, 0.0f);
            char key = (char) (pointLength > 0.0f ? 1 : pointLength == 0.0f ? 0 : -1);
            int length = 28 - ((int) ExpandableListView.getPackedPositionType(0L));
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        } else {
            wrapped += 7;
            secondaryCounter = wrapped % 128;
            int shift = wrapped % 2;
        }
        cachedSeventhEntry = entry;
        int next2 = primaryCounter + 5;
        secondaryCounter = next2 % 128;
        if (next2 % 2 == 0) {
            int i = 97 / 0;
        }
        return entry;
    }

    /**
     * Adds 55 to primaryCounter and stores the result in secondaryCounter. After caching,
     * secondaryCounter + 45 is stored in primaryCounter, identically on both paths. For example,
     * primaryCounter 0 leaves secondaryCounter 55 and primaryCounter 100.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier eighthEntry() {
        int guard = 2 % 2;
        int next = primaryCounter + 55;
        secondaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = cachedEighthEntry;
        if (entry == null) {
            float pointLength = PointF.length(0.0f, 0.0f);
            int shift = 127 + (pointLength > 0.0f ? 1 : pointLength == 0.0f ? 0 : -1);
            Object[] out = new Object[1];
            decodeWithAlphabet((int[]) null, (String) null, shift, "", out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        }
        cachedEighthEntry = entry;
        int next2 = secondaryCounter + 45;
        primaryCounter = next2 % 128;
        int parity2 = next2 % 2;
        return entry;
    }

    /**
     * Adds 51 to the starting primaryCounter and stores the result in secondaryCounter. The cached
     * path overwrites that with the same starting value plus 13 instead. For example,
     * primaryCounter 20 gives secondaryCounter 71 on a creating call and 33 on a cached call.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier ninthEntry() {
        int guard = 2 % 2;
        int primary = primaryCounter;
        int next = primary + 51;
        secondaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = cachedNinthEntry;
        if (entry == null) {
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int shift = 27 + (scrollFriction > 0.0f ? 1 : scrollFriction == 0.0f ? 0 : -1);
            char key = (char) (17671 + (ViewConfiguration.getFadingEdgeLength() >> 16));
            // For Linux thread priorities from -20 to 19 the sum lies in 0..39, so the shift by 6
            // adds 0 to the length.
            int length = 11 + ((android.os.Process.getThreadPriority(0) + 20) >> 6);
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        } else {
            primary += 13;
            secondaryCounter = primary % 128;
            int shift = primary % 2;
        }
        cachedNinthEntry = entry;
        return entry;
    }

    /**
     * Adds 19 to secondaryCounter and stores the result in primaryCounter; the cache is reached
     * only for an even sum. The method never writes secondaryCounter, so the final step always
     * leaves primaryCounter at (secondaryCounter + 23) % 128. With secondaryCounter 1,
     * primaryCounter becomes 20 and then 24.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier tenthEntry() {
        int guard = 2 % 2;
        int next = secondaryCounter + 19;
        primaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = cachedTenthEntry;
        if (parity != 0) {
            super.hashCode();
            throw null;
        }
        if (entry == null) {
            int shift = 39 + Color.blue(0);
            char key = (char) (16439 - android.os.Process.getGidForName(""));
            int length = 21 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        }
        cachedTenthEntry = entry;
        int next2 = secondaryCounter + 23;
        primaryCounter = next2 % 128;
        int parity2 = next2 % 2;
        return entry;
    }

    /**
     * Adds 15 to primaryCounter and stores the result in secondaryCounter. Only a creating call
     * then stores secondaryCounter + 7 in primaryCounter. For example, primaryCounter 0 gives
     * secondaryCounter 15, and a first call leaves primaryCounter at 22.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier eleventhEntry() {
        int guard = 2 % 2;
        int next = primaryCounter + 15;
        secondaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = this.cachedEleventhEntry;
        if (entry == null) {
            int shift = 128 + TextUtils.lastIndexOf("", '0', 0, 0);
            Object[] out = new Object[1];
            decodeWithAlphabet((int[]) null, (String) null, shift, "", out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
            int next2 = secondaryCounter + 7;
            primaryCounter = next2 % 128;
            int parity2 = next2 % 2;
        }
        this.cachedEleventhEntry = entry;
        return entry;
    }

    /**
     * Adds 41 to secondaryCounter and stores the result in primaryCounter, and the cache is
     * reached only for an even sum. A creating call then stores primaryCounter + 107 in
     * secondaryCounter. With secondaryCounter 1, primaryCounter becomes 42 and a first call sets
     * secondaryCounter to (42 + 107) % 128 = 21.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier twelfthEntry() {
        int guard = 2 % 2;
        int next = secondaryCounter + 41;
        primaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = this.cachedTwelfthEntry;
        if (parity != 0) {
            super.hashCode();
            throw null;
        }
        if (entry == null) {
            int shift = 59 - android.os.Process.getGidForName("");
            // Uptime is never negative, so the signum is 0 or 1 and the key char is 1 or 0.
            char key = (char) (1 - Long.signum(SystemClock.uptimeMillis()));
            int length = 18 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
            int next2 = primaryCounter + 107;
            secondaryCounter = next2 % 128;
            int parity2 = next2 % 2;
        }
        this.cachedTwelfthEntry = entry;
        return entry;
    }

    /**
     * Adds 105 to primaryCounter and stores the result in secondaryCounter; the cache is reached
     * only when that sum is odd. On the cached path, the local primary + 105 equals next, so
     * secondaryCounter is rewritten with the same value. For example, primaryCounter 0 gives
     * secondaryCounter 105, and a creating call then sets primaryCounter to (105 + 9) % 128 = 114.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier thirteenthEntry() {
        int guard = 2 % 2;
        int primary = primaryCounter;
        int next = primary + 105;
        secondaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = this.cachedThirteenthEntry;
        if (parity == 0) {
            throw null;
        }
        if (entry == null) {
            int shift = 77 - TextUtils.indexOf("", '0');
            char key = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int length = 22 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
            // Reuses the local primary to hold the new sum, so the parity computed after the
            // branch reflects whichever path ran.
            primary = secondaryCounter + 9;
            primaryCounter = primary % 128;
        } else {
            primary += 105;
            secondaryCounter = primary % 128;
        }
        int shift2 = primary % 2;
        this.cachedThirteenthEntry = entry;
        return entry;
    }

    /**
     * Adds 115 to secondaryCounter and stores the result in primaryCounter; the cache is reached
     * only for an even sum. After caching, primaryCounter + 69 is stored in secondaryCounter on
     * both paths. With secondaryCounter 1, primaryCounter becomes 116 and secondaryCounter ends at
     * 57.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier fourteenthEntry() {
        int guard = 2 % 2;
        int next = secondaryCounter + 115;
        primaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = this.cachedFourteenthEntry;
        if (parity != 0) {
            throw null;
        }
        if (entry == null) {
            int shift = 100 - (ViewConfiguration.getLongPressTimeout() >> 16);
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            char key = (char) (56494 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
            int length = 30 + TextUtils.getTrimmedLength("");
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        }
        this.cachedFourteenthEntry = entry;
        int next2 = primaryCounter + 69;
        secondaryCounter = next2 % 128;
        int parity2 = next2 % 2;
        return entry;
    }

    /**
     * Adds 89 to primaryCounter and stores the result in secondaryCounter. Only a creating call
     * then stores secondaryCounter + 1 in primaryCounter. For example, primaryCounter 0 gives
     * secondaryCounter 89, and a first call leaves primaryCounter at 90.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier fifteenthEntry() {
        int guard = 2 % 2;
        int next = primaryCounter + 89;
        secondaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = this.cachedFifteenthEntry;
        if (entry == null) {
            int shift = 129 + Long.signum(SystemClock.elapsedRealtime());
            char key = (char) (Long.signum(android.os.Process.getElapsedCpuTime()) - 1);
            int length = 27 + Gravity.getAbsoluteGravity(0, 0);
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
            int next2 = secondaryCounter + 1;
            primaryCounter = next2 % 128;
            int parity2 = next2 % 2;
        }
        this.cachedFifteenthEntry = entry;
        return entry;
    }

    /**
     * Adds 61 to the starting primaryCounter and stores the result in secondaryCounter. The cached
     * path replaces that with the starting value plus 15. For example, primaryCounter 0 gives
     * secondaryCounter 61 on a creating call and 15 on a cached call.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier sixteenthEntry() {
        int guard = 2 % 2;
        int primary = primaryCounter;
        int next = primary + 61;
        secondaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = this.cachedSixteenthEntry;
        if (entry == null) {
            int shift = 157 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            char key = (char) KeyEvent.keyCodeFromString("");
            int length = 33 - (ViewConfiguration.getPressedStateDuration() >> 16);
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        } else {
            primary += 15;
            secondaryCounter = primary % 128;
            int shift = primary % 2;
        }
        this.cachedSixteenthEntry = entry;
        return entry;
    }

    /**
     * Adds 97 to secondaryCounter and stores the result in primaryCounter, and the cache is
     * reached only for an even sum. A creating call then overwrites primaryCounter with
     * secondaryCounter + 47. With secondaryCounter 1, primaryCounter becomes 98, and a first call
     * changes it to 48.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier seventeenthEntry() {
        int guard = 2 % 2;
        int next = secondaryCounter + 97;
        primaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = this.cachedSeventeenthEntry;
        if (parity != 0) {
            super.hashCode();
            throw null;
        }
        if (entry == null) {
            int shift = 190 - Color.blue(0);
            char key = (char) (52761 + KeyEvent.normalizeMetaState(0));
            int length = 18 + (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
            int next2 = secondaryCounter + 47;
            primaryCounter = next2 % 128;
            if (next2 % 2 != 0) {
                int i = 5 / 3;
            }
        }
        this.cachedSeventeenthEntry = entry;
        return entry;
    }

    /**
     * Adds 55 to secondaryCounter and stores the result in primaryCounter. A creating call
     * overwrites primaryCounter with secondaryCounter + 57, while a cached call stores the wrapped
     * value plus 111 in secondaryCounter. With secondaryCounter 1, primaryCounter becomes 56; a
     * first call then makes it 58, and a cached call sets secondaryCounter to 39.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier eighteenthEntry() {
        int guard = 2 % 2;
        int next = secondaryCounter + 55;
        int wrapped = next % 128;
        primaryCounter = wrapped;
        int parity = next % 2;
        Identifier entry = this.cachedEighteenthEntry;
        if (entry == null) {
            int shift = 207 - android.os.Process.getGidForName("");
            float minVolume = AudioTrack.getMinVolume();
            char key = (char) (45934 - (minVolume > 0.0f ? 1 : minVolume == 0.0f ? 0 : -1));
            int length = 15 - View.resolveSize(0, 0);
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
            int next2 = secondaryCounter + 57;
            primaryCounter = next2 % 128;
            int parity2 = next2 % 2;
        } else {
            wrapped += 111;
            secondaryCounter = wrapped % 128;
            int shift = wrapped % 2;
        }
        this.cachedEighteenthEntry = entry;
        return entry;
    }

    /**
     * Adds 99 to secondaryCounter and stores the result in primaryCounter. Each cached branch
     * returns early, so only a creating call runs the later step that stores primaryCounter + 55
     * in secondaryCounter. With secondaryCounter 1, next is 100, which is even, so the else-if
     * branch runs, and a first call sets secondaryCounter to (100 + 55) % 128 = 27.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier nineteenthEntry() {
        int guard = 2 % 2;
        int next = secondaryCounter + 99;
        primaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = this.cachedNineteenthEntry;
        if (parity != 0) {
            int i = 76 / 0;
            if (entry != null) {
                this.cachedNineteenthEntry = this.cachedNineteenthEntry;
                return this.cachedNineteenthEntry;
            }
        } else if (entry != null) {
            this.cachedNineteenthEntry = this.cachedNineteenthEntry;
            return this.cachedNineteenthEntry;
        }
        float fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
        // The sign ternary yields -1, 0 or 1, and a NaN fraction yields 0, so the shift stays
        // within one of 223.
        int shift = 223 - (fraction > 0.0f ? 1 : fraction == 0.0f ? 0 : -1);
        float fraction2 = TypedValue.complexToFraction(0, 0.0f, 0.0f);
        char key = (char) (fraction2 > 0.0f ? 1 : fraction2 == 0.0f ? 0 : -1);
        int length = 21 + TextUtils.getTrimmedLength("");
        Object[] out = new Object[1];
        decryptWithKey(shift, key, length, out);
        String s = ((String) out[0]).intern();
        Identifier created = new Identifier(IdScope.getDefault(), s);
        int next2 = primaryCounter + 55;
        secondaryCounter = next2 % 128;
        if (next2 % 2 == 0) {
            int i2 = 3 % 4;
        }
        this.cachedNineteenthEntry = created;
        return created;
    }

    /**
     * Adds 13 to secondaryCounter and stores the result in primaryCounter; the cache is reached
     * only for an even sum. The method never writes secondaryCounter, so the final step always
     * overwrites both earlier writes, leaving primaryCounter at (secondaryCounter + 63) % 128.
     * With secondaryCounter 1, the result is 64.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier twentiethEntry() {
        int guard = 2 % 2;
        int secondary = secondaryCounter;
        int next = secondary + 13;
        primaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = this.cachedTwentiethEntry;
        if (parity != 0) {
            throw null;
        }
        if (entry == null) {
            int shift = 243 - ImageFormat.getBitsPerPixel(0);
            char key = (char) (44218 + KeyEvent.getDeadChar(0, 0));
            int length = 15 + Color.alpha(0);
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        } else {
            secondary += 71;
            primaryCounter = secondary % 128;
            int shift = secondary % 2;
        }
        this.cachedTwentiethEntry = entry;
        int next2 = secondaryCounter + 63;
        primaryCounter = next2 % 128;
        int parity2 = next2 % 2;
        return entry;
    }

    /**
     * Adds 63 to secondaryCounter and stores the result in primaryCounter, then builds or reuses
     * the entry. The cache field is written before the second parity check, so the entry stays
     * cached even when that check stops the call. With secondaryCounter 1, primaryCounter becomes
     * 64, then 104, which is even, so the call returns.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier twentyFirstEntry() {
        int guard = 2 % 2;
        int next = secondaryCounter + 63;
        primaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = this.cachedTwentyFirstEntry;
        if (entry == null) {
            int shift = 260 - Long.signum(ViewConfiguration.getZoomControlsTimeout());
            char key = (char) (8768 + View.MeasureSpec.getMode(0));
            int length = 23 - ((int) ExpandableListView.getPackedPositionGroup(0L));
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        }
        this.cachedTwentyFirstEntry = entry;
        int next2 = secondaryCounter + 103;
        primaryCounter = next2 % 128;
        if (next2 % 2 != 0) {
            super.hashCode();
            throw null;
        }
        return entry;
    }

    /**
     * Adds 59 to secondaryCounter and stores the result in primaryCounter; the cache is reached
     * only for an even sum. Only the cached path writes secondaryCounter, setting it to the
     * wrapped value plus 15. With secondaryCounter 1, primaryCounter becomes 60, and a cached call
     * sets secondaryCounter to 75.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier twentySecondEntry() {
        int guard = 2 % 2;
        int next = secondaryCounter + 59;
        int wrapped = next % 128;
        primaryCounter = wrapped;
        int parity = next % 2;
        Identifier entry = this.cachedTwentySecondEntry;
        if (parity != 0) {
            super.hashCode();
            throw null;
        }
        if (entry == null) {
            int shift = 126 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0));
            Object[] out = new Object[1];
            decodeWithAlphabet((int[]) null, (String) null, shift, "", out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        } else {
            wrapped += 15;
            secondaryCounter = wrapped % 128;
            int shift = wrapped % 2;
        }
        this.cachedTwentySecondEntry = entry;
        return entry;
    }

    /**
     * Adds 99 to primaryCounter and stores the result in secondaryCounter. The cached path's write
     * to primaryCounter is always replaced by secondaryCounter + 101 after caching. The cache is
     * written before that final parity check. With primaryCounter 0, secondaryCounter becomes 99
     * and primaryCounter 72, which is even, so the call returns.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier twentyThirdEntry() {
        int guard = 2 % 2;
        int next = primaryCounter + 99;
        int wrapped = next % 128;
        secondaryCounter = wrapped;
        int parity = next % 2;
        Identifier entry = this.cachedTwentyThirdEntry;
        if (entry == null) {
            float pointLength = PointF.length(0.0f, 0.0f);
            int shift = 282 - (pointLength > 0.0f ? 1 : pointLength == 0.0f ? 0 : -1);
            char key = (char) (1385 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
            float minVolume = AudioTrack.getMinVolume();
            // The sign of the minimum volume moves the length by at most one from 26; a NaN gives
            // 0.
            int length = 26 - (minVolume > 0.0f ? 1 : minVolume == 0.0f ? 0 : -1);
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
        } else {
            wrapped += 25;
            primaryCounter = wrapped % 128;
            int shift = wrapped % 2;
        }
        this.cachedTwentyThirdEntry = entry;
        int next2 = secondaryCounter + 101;
        primaryCounter = next2 % 128;
        if (next2 % 2 != 0) {
            int i = 16 / 0;
        }
        return entry;
    }

    /**
     * Adds 19 to secondaryCounter and stores the result in primaryCounter; the cache is reached
     * only for an even sum. A creating call then overwrites primaryCounter with secondaryCounter +
     * 89. With secondaryCounter 1, primaryCounter becomes 20, and a first call changes it to 90.
     */
    @Override // com.s.api.EntryProvider
    public final Identifier twentyFourthEntry() {
        int guard = 2 % 2;
        int next = secondaryCounter + 19;
        primaryCounter = next % 128;
        int parity = next % 2;
        Identifier entry = this.cachedTwentyFourthEntry;
        if (parity != 0) {
            throw null;
        }
        if (entry == null) {
            // Thread CPU time is never negative, so comparing it with -1 always gives 1 and the
            // shift is 308.
            int shift = 309 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L);
            char key = (char) ((int) ExpandableListView.getPackedPositionType(0L));
            int length = 30 + ((android.os.Process.getThreadPriority(0) + 20) >> 6);
            Object[] out = new Object[1];
            decryptWithKey(shift, key, length, out);
            String s = ((String) out[0]).intern();
            entry = new Identifier(IdScope.getDefault(), s);
            int next2 = secondaryCounter + 89;
            primaryCounter = next2 % 128;
            int parity2 = next2 % 2;
        }
        this.cachedTwentyFourthEntry = entry;
        return entry;
    }

    // Reads the input backwards and maps each code through the alphabet table.
    private static void decodeWithAlphabet(int[] codes, String chars, int shift, String encoded, Object[] out) {
        // Every Throwable raised inside is caught and rethrown unchanged, so failures such as a
        // bad index into the table reach the caller as they are.
        try {
            String result = null;
            // getBytes(String) declares a checked UnsupportedEncodingException, and the
            // surrounding catch lets it leave this method without a throws clause. A null encoded
            // yields a null array, which only the byte branch would dereference.
            byte[] encodedBytes = encoded != null ? encoded.getBytes("") : null;
            char[] charCodes = chars != null ? chars.toCharArray() : null;
            // The lock guards DecodeState.index and DecodeState.length, which are shared static
            // loop variables; without it, two concurrent decodes would advance the same index.
            synchronized (DecodeState.lock) {
                char[] table = alphabet;
                int offset = alphabetOffset;
                // Exactly one of three loops runs. Each writes output position i from input
                // position length - 1 - i, so the decoded string is the input reversed before the
                // table lookup. For example, with length 3, decoded[0] comes from input element 2.
                if (decodeFromBytes) {
                    char[] decoded = new char[encodedBytes.length];
                    int length = encodedBytes.length;
                    DecodeState.length = length;
                    DecodeState.index = 0;
                    while (DecodeState.index < length) {
                        // Java bytes are signed, so input bytes above 127 arrive as negative
                        // values before the shift is added; the sum must still be a valid table
                        // index. Zero-length input gives an empty result.
                        decoded[DecodeState.index] = (char) (table[encodedBytes[(length - 1) - DecodeState.index] + shift] - offset);
                        DecodeState.index++;
                    }
                    result = new String(decoded);
                } else if (decodeFromChars) {
                    char[] decoded = new char[charCodes.length];
                    int length = charCodes.length;
                    DecodeState.length = length;
                    DecodeState.index = 0;
                    while (DecodeState.index < length) {
                        // The char and int branches subtract the shift, whereas the byte branch
                        // adds it, so the same table position is reached from differently encoded
                        // inputs.
                        decoded[DecodeState.index] = (char) (table[charCodes[(length - 1) - DecodeState.index] - shift] - offset);
                        DecodeState.index++;
                    }
                    result = new String(decoded);
                } else {
                    char[] decoded = new char[codes.length];
                    int length = codes.length;
                    DecodeState.length = length;
                    DecodeState.index = 0;
                    while (DecodeState.index < length) {
                        decoded[DecodeState.index] = (char) (table[codes[(length - 1) - DecodeState.index] - shift] - offset);
                        DecodeState.index++;
                    }
                    result = new String(decoded);
                }
            }
            // Set only after the lock is released and the whole loop has finished, so a caller
            // never sees a partial string.
            out[0] = result;
        } catch (Throwable thrown) {
            // sneakyThrow never returns; writing throw here lets the catch block end without a
            // return value.
            throw sneakyThrow(thrown);
        }
    }

    // XORs a slice of the table with a position-dependent key.
    private static void decryptWithKey(int offset, char key, int length, Object[] out) {
        // The lock guards the shared XorDecodeState.index loop variable, so concurrent decodes
        // cannot step on each other's positions.
        synchronized (XorDecodeState.lock) {
            // A negative length throws NegativeArraySizeException here, and zero gives an empty
            // string.
            char[] decoded = new char[length];
            XorDecodeState.index = 0;
            while (XorDecodeState.index < length) {
                // At position 0 the multiplied term is 0, so the first char depends only on the
                // table and the key. From position 1 on, i * xorKey adds a different 64-bit mask
                // at each step, and the cast keeps its low 16 bits.
                decoded[XorDecodeState.index] = (char) (xorTable[offset + XorDecodeState.index] ^ (XorDecodeState.index * xorKey) ^ key);
                XorDecodeState.index++;
            }
            // The new String copies the char array, so later calls cannot alter a returned result.
            out[0] = new String(decoded);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast to T is unchecked and
     * erased, so any Throwable, checked or not, is thrown as it is. The declared RuntimeException
     * return is never produced; it only lets callers write throw before the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
