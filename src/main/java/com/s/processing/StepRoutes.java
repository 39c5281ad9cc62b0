/*
 * Supplies two route identifiers in the default ID scope, built once in the constructor from
 * decoded names. Each name comes from decode, which turns an encoded string into plain text cut to
 * a length computed from a platform value. The getters hand back the stored identifiers and write
 * a static state counter along the way.
 */
package com.s.processing;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.s.ids.Identifier;
import com.s.ids.IdScope;
import com.s.text.DecodeState;

public final class StepRoutes {
  /**
   * The four cipher key words used by decode.
   */
  private static char key0 = '\u2354';
  private static int flowSeed;
  private static char key3 = '\ua900';
  private static char key2 = '\uefcd';
  private static char key1 = '\uea4c';
  /**
   * Static state shared by every instance and rewritten on each getter call.
   */
  private static int flowState = 1;
  private final String label;
  private final String secondLabel;
  private Identifier primaryRoute;
  private Identifier secondaryRoute;

  public StepRoutes() {
    // The label is cut to 19 characters minus the text offset that TextUtils returns.
    int labelLength = 19 - TextUtils.getOffsetBefore("", 0);
    Object[] labelResult = new Object[1];
    decode("",
        labelLength, labelResult);
    label = ((String) labelResult[0]).intern();
    float minVolume = AudioTrack.getMinVolume();
    // The sign of the minimum volume maps to -1, 0 or 1, so this length is 12, 13 or 14.
    int secondLabelLength = 13 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
    Object[] secondLabelResult = new Object[1];
    decode("", secondLabelLength, secondLabelResult);
    secondLabel = ((String) secondLabelResult[0]).intern();
    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
    // The sign of the timeout maps to -1, 0 or 1, giving a length of 19, 20 or 21.
    int primaryLength = 20 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
    Object[] primaryResult = new Object[1];
    decode("",
        primaryLength, primaryResult);
    String primaryName = ((String) primaryResult[0]).intern();
    primaryRoute = new Identifier(IdScope.getDefault(), primaryName);
    // The length is 13 minus the upper 16 bits of the fade duration.
    int secondaryLength = 13 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
    Object[] secondaryResult = new Object[1];
    decode("", secondaryLength, secondaryResult);
    String secondaryName = ((String) secondaryResult[0]).intern();
    secondaryRoute = new Identifier(IdScope.getDefault(), secondaryName);
  }

  /**
   * Returns the identifier built in the constructor; flowState is overwritten from flowSeed modulo
   * 128 on the way.
   */
  public final Identifier getPrimaryRoute() {
    int base = 2 % 2;
    int seed = flowSeed;
    int next = seed + 73;
    flowState = next % 128;
    int parity = next % 2;
    Identifier route = primaryRoute;
    int after = seed + 11;
    flowState = after % 128;
    if (after % 2 == 0) {
      int fault = 38 / 0;
    }
    return route;
  }

  public final Identifier getSecondaryRoute() {
    int base = 2 % 2;
    int next = flowSeed + 121;
    flowState = next % 128;
    int parity = next % 2;
    Identifier route = secondaryRoute;
    if (parity == 0) {
      throw null;
    }
    return route;
  }

  // Decrypts an encoded string with a TEA-style block cipher.
  private static void decode(String encoded, int length, Object[] out) {
    // The encoded text is read two characters at a time, so its length must be even, and length
    // must not exceed it.
    char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
    String decoded;
    // The block position is a static shared field, so the lock keeps concurrent decodes from
    // moving each other's position.
    synchronized (DecodeState.LOCK) {
      char[] plain = new char[chars.length];
      DecodeState.position = 0;
      char[] block = new char[2];
      while (DecodeState.position < chars.length) {
        block[0] = chars[DecodeState.position];
        block[1] = chars[DecodeState.position + 1];
        // Each 16-round pass updates the second char from the first, then the first from the new
        // second. sum starts at 58224 and drops by 40503 per round, and casting to char keeps the
        // low 16 bits.
        int sum = 58224;
        for (int round = 0; round < 16; round++) {
          char right = block[1];
          char left = block[0];
          char newRight = (char) (right - (left + sum ^ (left << 4) + key2 ^ (left >>> 5) + key3));
          block[1] = newRight;
          int mix = newRight + sum ^ (newRight << 4) + key0;
          block[0] = (char) (left - ((newRight >>> 5) + key1 ^ mix));
          sum -= 40503;
        }
        plain[DecodeState.position] = block[0];
        plain[DecodeState.position + 1] = block[1];
        DecodeState.position += 2;
      }
      // Only the first length characters are kept, so any tail left from padding to a full pair is
      // dropped.
      decoded = new String(plain, 0, length);
    }
    out[0] = decoded;
  }
}
