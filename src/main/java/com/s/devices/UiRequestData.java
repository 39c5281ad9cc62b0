/*
 * Keeps a 13-byte record laid out as status at byte 0, reader readiness at byte 1, hold time at
 * bytes 2 to 4 and language preference at bytes 5 to 12. Getters and setters read and write the
 * shared connect buffer in place, getConnect rebuilds the bytes in that field order, and toString
 * formats them. toString gets the readiness name by calling an Enum method whose name decode
 * builds at run time, one character per loop step, through reflectively resolved helpers.
 */
package com.s.devices;

import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.s.cipher.CipherState;
import com.s.reflect.ReflectionCache;
import com.s.hq.ReaderReadiness;
import com.s.hq.TransactionStatus;

import java.lang.reflect.Method;

/**
 * User interface request data.
 */
public class UiRequestData extends TlvValue {

  /**
   * Decode folds these three values, each XORed with one fixed mask, into every output character;
   * being static and non-final, any change to them alters all decoded results.
   */
  private static long cipherLong = -8421056670767437983L;
  private static int cipherInt = 554102451;
  private static char cipherChar = '\u2761';

  /**
   * Instantiates a new Ui request data. Without a value, the fields get their defaults.
   *
   * @param value the value, or null for the defaults
   */
  public UiRequestData(com.s.codec.ByteData value) {
    // A null value gets a fresh 13-byte buffer matching the offsets every accessor uses; a
    // caller-supplied value is kept with no length check.
    super(TagRegistry.lookup(14647574), value != null ? value : com.s.codec.ByteData.ofLength(13));
    if (value == null) {
      this.connect.set(0, TransactionStatus.NA.getByteCode());
      this.connect.set(1, ReaderReadiness.NA.code());
      // The hold time default is the three bytes 00 00 13, written from offset 2 so it ends where
      // the language field begins.
      this.connect.put(2, com.s.codec.ByteData.fromHex("000013").bytes());
      // Eight zero bytes fill the language preference at offsets 5 to 12, the last bytes of the
      // buffer.
      this.connect.put(5, com.s.codec.ByteData.fromHex("0000000000000000").bytes());
    }
  }


  /**
   * Returns a readable dump of the message identifier, status, hold time and
   * language preference.
   *
   * @return String - a string representation of the current state of the object.
   */
  @Override
  public String toString() {
    // Any failure, checked or not, leaves through rethrow unchanged, so toString needs no throws
    // clause.
    try {
      StringBuilder sb = new StringBuilder();
      sb.append("\n ========================= User Interface Request Data START ========================= ");
      sb.append("\nUser Interface Request Data:");
      sb.append("\n    Message Identifier  = ").append(getStatus().getLabel());
      sb.append("\n    Status = ");
      ReaderReadiness readiness = getReaderReadiness();
      String readinessName;
      // the enum method to call is looked up by an encoded name
      try {
        // Any maximum key code below 65536 shifts to 0 here; decode adds this value to table[2].
        int keyOffset = KeyEvent.getMaxKeyCode() >> 16;
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The seed is a constant minus the sign (-1, 0 or 1) of the process CPU time; decode XORs
        // it into key[0].
        char keySeed = (char) (59187 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        Object[] result = new Object[1];
        // The decoded text lands in result[0] and is then used as the name of a no-argument method
        // on Enum.
        decode("\u2119\uf666\u32d0\u73e7", keyOffset, keySeed, "\0\0\0\0", "\ue735\u5d47\u4612\u32cb", result);
        // Null parameter types and null arguments select and call a method taking no arguments,
        // invoked on the readiness constant.
        readinessName = (String) Enum.class.getMethod((String) result[0], null).invoke(readiness, null);
      } catch (Throwable e) {
        // Reflection wraps exceptions thrown by the invoked method, so the wrapped cause is
        // rethrown in preference to the wrapper.
        Throwable cause = e.getCause();
        if (cause != null) {
          throw cause;
        }
        throw e;
      }
      sb.append(readinessName);
      // Hold time and language preference are printed as hex, read through the same dispatcher
      // calls as their getters.
      sb.append("\n    Hold Time           = ").append(getHoldTime().toHex());
      sb.append("\n    Language Preference = ").append(getLanguagePreference().toHex());
      sb.append("\n    ");
      sb.append("\n ========================= User Interface Request Data END ========================= \n");
      return sb.toString();
    } catch (Throwable thrown) {
      // rethrow always throws, so this statement only gives the compiler a path that ends.
      throw rethrow(thrown);
    }
  }

  /**
   * Method to get the status of the request
   *
   * @return transaction status.
   */
  public TransactionStatus getStatus() {
    // Only byte 0 is read; how an unlisted byte maps is up to TransactionStatus.fromByte.
    return TransactionStatus.fromByte(this.connect.byteAt(0));
  }

  /**
   * Method to set the status of the request
   *
   * @param status the status of the request
   */
  public void setStatus(TransactionStatus status) {
    // Overwrites only byte 0; the other fields keep their bytes.
    this.connect.set(0, status.getByteCode());
  }

  /**
   * Method to get the reader readiness
   *
   * @return the reader readiness
   */
  public ReaderReadiness getReaderReadiness() {
    // Reads byte 1; ReaderReadiness.fromCode decides what an unlisted code maps to.
    return ReaderReadiness.fromCode(this.connect.byteAt(1));
  }

  /**
   * Decodes an encoded string into {@code out[0]}.
   */
  private static void decode(String keyText, int keyOffset, char keySeed, String stateText, String input,
      Object[] out) {
    try {
      char[] inputChars = (char[]) (input != null ? input.toCharArray() : input);
      char[] stateChars = (char[]) (stateText != null ? stateText.toCharArray() : stateText);
      char[] keyChars = (char[]) (keyText != null ? keyText.toCharArray() : keyText);
      CipherState state = new CipherState();
      // The key must hold at least four characters, since the loop reads key[state.index % 4];
      // toString passes exactly four.
      int keyLength = keyChars.length;
      char[] key = new char[keyLength];
      int tableLength = stateChars.length;
      char[] table = new char[tableLength];
      // Working copies are modified below, so the source arrays stay unchanged between calls.
      System.arraycopy(keyChars, 0, key, 0, keyLength);
      System.arraycopy(stateChars, 0, table, 0, tableLength);
      key[0] ^= keySeed;
      // Indexing table[2] requires a state text of at least three characters; toString passes
      // four.
      table[2] += (char) keyOffset;
      int length = inputChars.length;
      char[] output = new char[length];
      // state carries the index through the loop and is handed to each reflective helper as its
      // first argument.
      state.index = 0;
      while (state.index < length) {
        Throwable failure;
        step: {
          int first;
          int second;
          try {
            Object[] firstArgs = {state};
            // Each helper Method is fetched from ReflectionCache by id and resolved only when the
            // cache returns null; the resolve arguments come from platform calls at run time.
            Object method = ReflectionCache.get(844560457);
            if (method == null) {
              int id = 69586 - Drawable.resolveOpacity(0, 0);
              float complexToFloat = TypedValue.complexToFloat(0);
              method = ReflectionCache.resolve(id,
                  (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                  TextUtils.lastIndexOf("", '0') + 26, -2126501858, false, "j",
                  new Class[]{Object.class});
            }
            // first indexes table and second indexes both key and table, so the helpers must
            // return values inside those arrays' bounds.
            first = (Integer) ((Method) method).invoke(null, firstArgs);
            Object[] secondArgs = {state};
            Object secondMethod = ReflectionCache.get(444863398);
            if (secondMethod == null) {
              secondMethod = ReflectionCache.resolve(81672 - TextUtils.indexOf("", "", 0),
                  (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 47103),
                  22 - (KeyEvent.getMaxKeyCode() >> 16), -1449999375, false, "f",
                  new Class[]{Object.class});
            }
            second = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
          } catch (Throwable e) {
            failure = e;
            break step;
          }
          // The key character is chosen by cycling through positions 0 to 3 with the output index,
          // for example index 5 uses key[1].
          int product = key[state.index % 4] * 32718;
          char tableChar = table[first];
          try {
            Object[] args = new Object[3];
            args[2] = (int) tableChar;
            args[1] = product;
            args[0] = state;
            Object method = ReflectionCache.get(-207757733);
            if (method == null) {
              int id = ImageFormat.getBitsPerPixel(0) + 14847;
              long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
              method = ReflectionCache.resolve(id,
                  (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1),
                  (ViewConfiguration.getScrollDefaultDelay() >> 16) + 45, 1082854924, false, "g",
                  new Class[]{Object.class, int.class, int.class});
            }
            ((Method) method).invoke(null, args);
          } catch (Throwable e) {
            failure = e;
            break step;
          }
          int secondProduct = key[second] * 32718;
          char secondTableChar = table[first];
          char charValue;
          try {
            Object[] args = new Object[2];
            args[1] = (int) secondTableChar;
            args[0] = secondProduct;
            Object method = ReflectionCache.get(-1914689740);
            if (method == null) {
              float minVolume = AudioTrack.getMinVolume();
              method = ReflectionCache.resolve(75583 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                  (char) (33094 - android.os.Process.getGidForName("")),
                  (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 37, 1056372579, false, "i",
                  new Class[]{int.class, int.class});
            }
            charValue = (Character) ((Method) method).invoke(null, args);
          } catch (Throwable e) {
            failure = e;
            break step;
          }
          // Writing back into table and key makes every later character depend on all earlier
          // steps, so characters must be produced strictly in order.
          table[second] = charValue;
          // state.output is never assigned in this loop, so the value stored here comes from the
          // state object after the helper calls.
          key[second] = state.output;
          // The XOR runs in long arithmetic because cipherLong is a long; the int and char casts
          // keep only the low 16 bits as the output character.
          output[state.index] = (char) (int) (inputChars[state.index] ^ key[second] ^ (cipherLong ^ 0x8b22659319792761L)
              ^ (int) (cipherInt ^ 0x8b22659319792761L) ^ (char) (int) (cipherChar ^ 0x8b22659319792761L));
          state.index++;
          continue;
        }
        // Reached only through break step; an exception thrown inside an invoked helper arrives
        // wrapped, so its cause is thrown when present.
        Throwable cause = failure.getCause();
        if (cause != null) {
          throw cause;
        }
        throw failure;
      }
      // The whole output array becomes the result, one character per input character.
      out[0] = new String(output);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }


  /**
   * Method to set the reader readiness
   *
   * @param readerReadiness reader readiness value
   */
  public void setReaderReadiness(ReaderReadiness readerReadiness) {
    // Overwrites only byte 1; status, hold time and language bytes are left as they are.
    this.connect.set(1, readerReadiness.code());
  }

  /**
   * Method to get the hold time
   *
   * @return the hold time
   */
  public com.s.codec.ByteData getHoldTime() {
    // Offsets 2 and 5 bracket the three hold-time bytes; getLanguagePreference uses the same
    // dispatcher entry with offsets 5 and 13.
    Object[] args = {this.connect, 2, 5};
    int key = DispatchKey.value();
    return (com.s.codec.ByteData) com.s.codec.ByteData.dispatch(-2062748807, 2062748809, DispatchKey.value(), key,
        DispatchKey.value(), args, DispatchKey.value());
  }

  /**
   * Method to set the hold time
   *
   * @param holdTime the hold time
   */
  public void setHoldTime(com.s.codec.ByteData holdTime) {
    // Bytes are written from offset 2, so only three fit before the language preference starting
    // at offset 5.
    this.connect.put(2, holdTime.bytes());
  }

  /**
   * Method to get the language preference used for the display output
   *
   * @return the language preference
   */
  public com.s.codec.ByteData getLanguagePreference() {
    // Offsets 5 and 13 cover the eight language bytes up to the end of the 13-byte default buffer.
    Object[] args = {this.connect, 5, 13};
    int key = DispatchKey.value();
    return (com.s.codec.ByteData) com.s.codec.ByteData.dispatch(-2062748807, 2062748809, DispatchKey.value(), key,
        DispatchKey.value(), args, DispatchKey.value());
  }

  /**
   * Method to set the language preference used for display output
   *
   * @param languagePreference the language preference
   */

  public void setLanguagePreference(com.s.codec.ByteData languagePreference) {
    // Written from offset 5, the last field; eight bytes fill it to the end of a 13-byte buffer.
    this.connect.put(5, languagePreference.bytes());
  }

  @Override
  public com.s.codec.ByteData getConnect() {
    // The result is a new buffer built field by field from connect, not connect itself.
    Object[] languageArgs = new Object[2];
    Object[] readinessArgs = new Object[2];
    Object[] statusArgs = new Object[2];
    // Starts empty; all three argument arrays point at this one buffer, so each dispatch and the
    // append below work on the same object.
    com.s.codec.ByteData encoded = com.s.codec.ByteData.ofLength(0);
    statusArgs[0] = encoded;
    statusArgs[1] = (byte) this.connect.byteAt(0);
    readinessArgs[0] = encoded;
    int key = DispatchKey.value();
    // The status byte is handled first, then readiness, matching bytes 0 and 1 of connect.
    com.s.codec.ByteData.dispatch(-1852847624, 1852847624, DispatchKey.value(), key, DispatchKey.value(), statusArgs,
        DispatchKey.value());
    readinessArgs[1] = (byte) this.connect.byteAt(1);
    languageArgs[0] = encoded;
    int key2 = DispatchKey.value();
    com.s.codec.ByteData.dispatch(-1852847624, 1852847624, DispatchKey.value(), key2, DispatchKey.value(),
        readinessArgs, DispatchKey.value());
    // Hold time follows the two single bytes, keeping the stored field order.
    encoded.append(getHoldTime().bytes());
    // Language preference goes to the dispatcher entry that HandlerMap.encode also uses with a
    // buffer and a value.
    languageArgs[1] = getLanguagePreference();
    int key3 = DispatchKey.value();
    com.s.codec.ByteData.dispatch(1129539346, -1129539343, DispatchKey.value(), key3, DispatchKey.value(),
        languageArgs, DispatchKey.value());
    return encoded;
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased at run time, so the original throwable propagates as
    // is; callers write throw rethrow(...) so the compiler sees the path end.
    throw (T) thrown;
  }
}
