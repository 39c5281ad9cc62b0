/*
 * Decodes six names once in its constructor, using a character shift, an optional left rotation
 * and an optional reversal. Three names are kept as strings and three are wrapped in default-scope
 * identifiers. KernelReader uses those three identifiers to name its states and transitions. The
 * fields are fixed after construction, so repeated getter calls on one instance return the same
 * object. The decoder's loop state lives in ShiftDecoder's static fields and is guarded by its
 * lock.
 */
package com.s.ex;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.decoding.ShiftDecoder;
import com.s.ids.IdScope;
import com.s.ids.Identifier;

public final class KernelConfig
{
    private final String keyName, keyValue, keyAlias;
    /**
     * shift is subtracted from every decoded character, so changing it alters all six decoded
     * names.
     */
    private static int baseValue = 1, guardState, shift = 193;
    /**
     * primary names KernelReader's initial state, tertiary the state entered from it, and
     * secondary the state reached after that.
     */
    private Identifier primaryConfig, secondaryConfig, tertiaryConfig;

    // Decodes an obfuscated string (shift, optional rotation, optional reversal) into result[0].
    private static void decode(String encoded, int offset, boolean reverse, int length, int rotation, Object[] result) {
        // The loop reads chars up to length, so callers must pass at least length characters; a
        // null input works only when length is 0.
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        String decoded;
        // ShiftDecoder's index, current and rotation are shared static fields, so the whole decode
        // holds the lock to keep concurrent decodes from interleaving.
        synchronized (ShiftDecoder.lock) {
            char[] buffer = new char[length];
            ShiftDecoder.index = 0;
            while (ShiftDecoder.index < length) {
                ShiftDecoder.current = chars[ShiftDecoder.index];
                // Each character moves up by offset and then down by shift; for example, 'A' (65)
                // with offset 200 and shift 193 becomes 'H' (72).
                buffer[ShiftDecoder.index] = (char) (ShiftDecoder.current + offset);
                buffer[ShiftDecoder.index] -= shift;
                ShiftDecoder.index++;
            }
            // This is a left rotation: with "abcde" and rotation 2 the buffer becomes "cdeab".
            // Zero or negative values skip it, and rotation must not exceed length or the copies
            // fail.
            if (rotation > 0) {
                ShiftDecoder.rotation = rotation;
                char[] copy = new char[length];
                System.arraycopy(buffer, 0, copy, 0, length);
                System.arraycopy(copy, 0, buffer, length - ShiftDecoder.rotation, ShiftDecoder.rotation);
                System.arraycopy(copy, ShiftDecoder.rotation, buffer, 0, length - ShiftDecoder.rotation);
            }
            // Reversal runs after rotation, so the steps are always shift, rotate, reverse; doing
            // reverse before rotate would give a different string.
            if (reverse) {
                char[] reversed = new char[length];
                ShiftDecoder.index = 0;
                while (ShiftDecoder.index < length) {
                    reversed[ShiftDecoder.index] = buffer[length - ShiftDecoder.index - 1];
                    ShiftDecoder.index++;
                }
                buffer = reversed;
            }
            decoded = new String(buffer);
        }
        result[0] = decoded;
    }

    public KernelConfig() {
        // Offset, length and rotation for each decode come from platform call results, and
        // changing any of these expressions changes the decoded name.
        int nameOffset = 264 - View.MeasureSpec.getMode(0);
        int nameLength = 3 - TextUtils.indexOf("", '0', 0, 0);
        int nameRotation = -android.os.Process.getGidForName("");
        Object[] nameResult = new Object[1];
        decode("", nameOffset, true, nameLength, nameRotation, nameResult);
        // The first three results stay plain strings; the last three are wrapped as identifiers
        // further down.
        this.keyName = ((String) nameResult[0]).intern();
        int valueOffset = 271 - Color.green(0);
        int valueLength = 27 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        int valueRotation = TextUtils.lastIndexOf("", '0', 0) + 10;
        Object[] valueResult = new Object[1];
        decode("", valueOffset, true, valueLength, valueRotation, valueResult);
        this.keyValue = ((String) valueResult[0]).intern();
        int aliasOffset = MotionEvent.axisFromString("") + 271;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int aliasLength = 32 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        int aliasRotation = (ViewConfiguration.getFadingEdgeLength() >> 16) + 3;
        Object[] aliasResult = new Object[1];
        decode("", aliasOffset, false, aliasLength, aliasRotation, aliasResult);
        this.keyAlias = ((String) aliasResult[0]).intern();
        float minVolume = AudioTrack.getMinVolume();
        int primaryOffset = 264 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        int primaryLength = ExpandableListView.getPackedPositionChild(0L) + 5;
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int primaryRotation = currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1;
        Object[] primaryResult = new Object[1];
        decode("", primaryOffset, true, primaryLength, primaryRotation, primaryResult);
        String primaryName = ((String) primaryResult[0]).intern();
        // This identifier names the initial state in KernelReader and is the source of its first
        // transition.
        this.primaryConfig = new Identifier(IdScope.getDefault(), primaryName);
        int secondaryOffset = KeyEvent.getDeadChar(0, 0) + 271;
        int secondaryLength = TextUtils.lastIndexOf("", '0', 0) + 28;
        int secondaryRotation = View.MeasureSpec.getSize(0) + 9;
        Object[] secondaryResult = new Object[1];
        decode("", secondaryOffset, true, secondaryLength, secondaryRotation, secondaryResult);
        String secondaryName = ((String) secondaryResult[0]).intern();
        // This identifier names the state reached by the return transition from the tertiary
        // state.
        this.secondaryConfig = new Identifier(IdScope.getDefault(), secondaryName);
        int tertiaryOffset = MotionEvent.axisFromString("") + 271;
        int tertiaryLength = 31 - View.MeasureSpec.getSize(0);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int tertiaryRotation = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 2;
        Object[] tertiaryResult = new Object[1];
        decode("", tertiaryOffset, false, tertiaryLength, tertiaryRotation, tertiaryResult);
        String tertiaryName = ((String) tertiaryResult[0]).intern();
        // This identifier names the state whose entry handler is the IPC transport in
        // KernelReader.
        this.tertiaryConfig = new Identifier(IdScope.getDefault(), tertiaryName);
    }

    public final Identifier getPrimaryConfig() {
        int i = baseValue + 15;
        guardState = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return this.primaryConfig;
    }

    public final Identifier getSecondaryConfig() {
        int i = baseValue + 3;
        guardState = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        int next = baseValue + 51;
        guardState = next % 128;
        if (next % 2 == 0) {
            return this.secondaryConfig;
        }
        throw null;
    }

    public final Identifier getTertiaryConfig() {
        int i = baseValue + 5;
        guardState = i % 128;
        i = baseValue + 37;
        guardState = i % 128;
        return this.tertiaryConfig;
    }
}
