/*
 * Converts between byte arrays and uppercase hexadecimal text, and compares byte ranges.
 * encodeToString sends two digits per byte into a ByteArrayOutputStream through encode, and decode
 * turns character pairs into bytes through hexValue. Every single-value write goes through
 * reflection: resolveName builds a method name from the static fields that initStatics sets, the
 * OutputStream method with that name and one int parameter is looked up and invoked, and an
 * invocation failure is unwrapped to its cause. Checked exceptions leave through sneakyThrow
 * without being declared.
 */
package common.emv.util;

import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.cipher.DecodeState;
import com.s.reflect.ReflectionCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class HexUtil {
   /**
    * Indexed by a 4-bit value from 0 to 15, so the high and the low nibble of a byte each map
    * straight to one uppercase digit.
    */
   public static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

   /**
    * Returns null instead of throwing when a stream write reports an IOException. The buffer is
    * presized to one byte per two characters.
    */
   public static byte[] decode(String s) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream(s.length() / 2);

      try {
         decode(baos, s);
      } catch (IOException e) {
         return null;
      }

      return baos.toByteArray();
   }

   /**
    * Expects an even number of characters, because each step reads both chars[i] and chars[i + 1]
    * and writes one byte.
    */
   public static void decode(OutputStream out, String s) throws IOException {
      try {
         char[] chars = s.toCharArray();

         for(int i = 0; i < chars.length; i = i + 2) {
            // For example, "A5" gives 10 << 4 | 5 = 165, which is byte 0xA5.
            int b = hexValue(chars[i]) << 4 | hexValue(chars[i + 1]);

            try {
               Object[] args = new Object[]{b};
               // The offset handed to resolveName comes from a platform call plus a constant.
               // resolveName stores the resulting method name in methodName[0].
               int t1 = TextUtils.getOffsetAfter("", 0) + 127;
               Object[] methodName = new Object[1];
               resolveName("", (String)null, t1, (int[])null, methodName);
               // Looks up the OutputStream method with that name and a single int parameter, then
               // calls it on out with the byte value.
               OutputStream.class.getMethod((String)methodName[0], Integer.TYPE).invoke(out, args);
            } catch (Throwable e) {
               // Reflection wraps any failure of the invoked method, so its cause is rethrown when
               // there is one. This lets an IOException from out reach the caller as itself.
               Throwable t2 = e.getCause();
               if(t2 != null) {
                  throw t2;
               } else {
                  throw e;
               }
            }
         }
      } catch (Throwable t) {
         // Rethrows without wrapping, so the declared IOException and unchecked errors both pass
         // through unchanged.
         throw sneakyThrow(t);
      }

   }

   public static void encode(OutputStream out, byte[] bytes, int offset, int length) throws IOException {
      try {
         // Only the upper end is checked. If offset + length runs past the array end, this throws
         // before anything is written.
         if(bytes.length < offset + length) {
            throw new ArrayIndexOutOfBoundsException();
         } else {
            for(int i = offset; i < offset + length; ++i) {
               // Masking with 255 turns the signed byte into a value from 0 to 255. For example,
               // byte -1 becomes 255 and yields "FF"; without the mask the shift below would
               // produce a negative index.
               int unsignedByte = bytes[i] & 255;
               // High nibble first: for 0xA5, 165 >> 4 = 10 selects 'A'.
               char hexDigit = hexDigits[unsignedByte >> 4];

               try {
                  Object[] args = new Object[]{(int)hexDigit};
                  long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                  // Reduces the packed position to its sign (-1, 0 or 1) before adding it to the
                  // constant offset given to resolveName.
                  int t1 = (packedPosition < 0L ? -1 : (packedPosition == 0L ? 0 : 1)) + 127;
                  Object[] methodName = new Object[1];
                  resolveName("", (String)null, t1, (int[])null, methodName);
                  // Writes the high digit as an int through the resolved single-int OutputStream
                  // method.
                  OutputStream.class.getMethod((String)methodName[0], Integer.TYPE).invoke(out, args);
               } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  if(cause != null) {
                     throw cause;
                  } else {
                     throw e;
                  }
               }

               // Low nibble second: 165 & 15 = 5 selects '5', so the pair written for 0xA5 is
               // "A5".
               char lowDigit = hexDigits[unsignedByte & 15];

               try {
                  Object[] args = new Object[]{(int)lowDigit};
                  double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                  // Same sign reduction as for the high digit, applied here to a double.
                  int t1 = (degrees > 0.0 ? 1 : (degrees == 0.0 ? 0 : -1)) + 127;
                  Object[] methodName = new Object[1];
                  resolveName("", (String)null, t1, (int[])null, methodName);
                  OutputStream.class.getMethod((String)methodName[0], Integer.TYPE).invoke(out, args);
               } catch (Throwable e) {
                  Throwable t2 = e.getCause();
                  if(t2 != null) {
                     throw t2;
                  }

                  throw e;
               }
            }

         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Encodes the whole array. A null array throws when its length is read.
    */
   public static String encodeToString(byte[] bytes) {
      return encodeToString(bytes, 0, bytes.length);
   }

   public static String encodeToString(byte[] bytes, int offset, int length) {
      try {
         // Two output characters per input byte, so the buffer never has to grow.
         ByteArrayOutputStream baos = new ByteArrayOutputStream(length * 2);

         try {
            encode(baos, bytes, offset, length);
         } catch (IOException e) {
            // On an IOException from encode, a no-argument method named by resolveName is invoked
            // on the exception. The method then goes on to return whatever the buffer already
            // holds.
            try {
               int t = 127 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
               Object[] methodName = new Object[1];
               resolveName("", (String)null, t, (int[])null, methodName);
               IOException.class.getMethod((String)methodName[0]).invoke(e);
            } catch (Throwable e1) {
               Throwable t2 = e1.getCause();
               if(t2 != null) {
                  throw t2;
               }

               throw e1;
            }
         }

         // Uses the platform default charset. All the digits are ASCII, so each byte becomes one
         // character.
         return new String(baos.toByteArray());
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Maps '0'-'9' to 0-9 and 'A'-'F' or 'a'-'f' to 10-15; for example, 'c' gives 99 - 97 + 10 =
    * 12. Any other character, such as 'G' or a space, yields 15 rather than an error.
    */
   public static int hexValue(char c) {
      return c >= 48 && c <= 57?c - 48:(c >= 65 && c <= 70?c - 65 + 10:(c >= 97 && c <= 102?c - 97 + 10:15));
   }

   /**
    * Returns true when count bytes starting at b1[i1] and b2[i2] are equal, stopping at the first
    * mismatch. A count of zero or less returns true, and a range past either array end throws.
    */
   public static boolean memcmp(byte[] b1, int i1, byte[] b2, int i2, int count) {
      for(int i = 0; i < count; ++i) {
         if(b1[i1++] != b2[i2++]) {
            return false;
         }
      }

      return true;
   }

   // Decodes an obfuscated name into result[0].
   private static void resolveName(String text, String key, int offset, int[] codes, Object[] result) {
      try {
         char[] keyChars;
         // Which of text, key or codes is read later depends on the static flags reverse and
         // useTextKey, not on which argument is non-null.
         if(key != null) {
            keyChars = key.toCharArray();
         } else {
            keyChars = null;
         }

         byte[] textBytes;
         if(text != null) {
            textBytes = text.getBytes("");
         } else {
            textBytes = null;
         }

         // state holds the loop index and length so that the reflectively resolved step method can
         // update them.
         DecodeState state = new DecodeState();
         char[] table;
         // Builds a translation table by passing each alphabet character through a static method
         // that takes an int and returns a Character. With no alphabet, the table is null.
         if(alphabet != null) {
            char[] source = alphabet;
            table = new char[source.length];

            for(int i = 0; i < source.length; ++i) {
               char c = source[i];

               try {
                  Object[] args = new Object[]{Integer.valueOf((int)c)};
                  Object method;
                  // When lookup yields null for the id, resolve is called with the computed
                  // arguments and the parameter types to obtain the method.
                  if((method = ReflectionCache.lookup(2078937769)) == null) {
                     method = ReflectionCache.resolve((ViewConfiguration.getTouchSlop() >> 8) + 80288, (char)(54195 - ExpandableListView.getPackedPositionGroup(0L)), (byte)KeyEvent.getModifierMetaStateMask() + 18, -922959106, false, "", new Class[]{Integer.TYPE});
                  }

                  Character mapped = (Character)((Method)method).invoke((Object)null, args);
                  table[i] = mapped.charValue();
               } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  if(cause != null) {
                     throw cause;
                  }

                  throw e;
               }
            }
         } else {
            table = null;
         }

         int shiftKey;
         try {
            // shiftKey is the static shift passed through another resolved int method. It is
            // subtracted from every table entry below.
            Object[] args = new Object[]{Integer.valueOf(shift)};
            Object method;
            if((method = ReflectionCache.lookup(382229479)) == null) {
               method = ReflectionCache.resolve(TextUtils.getTrimmedLength("") + 52706, (char)(ViewConfiguration.getEdgeSlop() >> 16), TextUtils.lastIndexOf("", '0', 0, 0) + 35, -1512141904, false, "", new Class[]{Integer.TYPE});
            }

            shiftKey = ((Integer)((Method)method).invoke((Object)null, args)).intValue();
         } catch (Throwable e) {
            Throwable cause = e.getCause();
            if(cause != null) {
               throw cause;
            }

            throw e;
         }

         // reverse takes precedence over useTextKey; the third branch runs only when both flags
         // are false.
         if(reverse) {
            state.length = textBytes.length;
            char[] decoded = new char[state.length];

            // The resolved method advances state.index.
            for(state.index = 0; state.index < state.length;) {
               // Walks text from its last byte to its first, so the output reverses the input
               // order. Each byte plus offset indexes the table, and shiftKey is subtracted from
               // the entry found there.
               decoded[state.index] = (char)(table[textBytes[state.length - 1 - state.index] + offset] - shiftKey);

               try {
                  // The step method receives state twice and is relied on to move state.index
                  // forward; the loop header itself never advances it.
                  Object[] args = new Object[]{state, state};
                  Object method;
                  if((method = ReflectionCache.lookup(-1013784846)) == null) {
                     int base = TextUtils.lastIndexOf("", '0') + 4327;
                     char tag = (char)View.MeasureSpec.makeMeasureSpec(0, 0);
                     long nanos = SystemClock.elapsedRealtimeNanos();
                     method = ReflectionCache.resolve(base, tag, 44 - (nanos < 0L ? -1 : (nanos == 0L ? 0 : 1)), 1887702693, false, "", new Class[]{Object.class, Object.class});
                  }

                  ((Method)method).invoke((Object)null, args);
               } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  if(cause != null) {
                     throw cause;
                  }

                  throw e;
               }
            }

            result[0] = new String(decoded);
         } else if(useTextKey) {
            // Same scheme over the key characters, except that offset is subtracted from each
            // character code before indexing the table.
            state.length = keyChars.length;
            char[] decoded = new char[state.length];

            // The resolved method advances state.index.
            for(state.index = 0; state.index < state.length;) {
               decoded[state.index] = (char)(table[keyChars[state.length - 1 - state.index] - offset] - shiftKey);

               try {
                  Object[] args = new Object[]{state, state};
                  Object method;
                  if((method = ReflectionCache.lookup(-1013784846)) == null) {
                     method = ReflectionCache.resolve(4326 - Color.green(0), (char)ExpandableListView.getPackedPositionType(0L), 43 - (ViewConfiguration.getJumpTapTimeout() >> 16), 1887702693, false, "", new Class[]{Object.class, Object.class});
                  }

                  ((Method)method).invoke((Object)null, args);
               } catch (Throwable e) {
                  Throwable cause = e.getCause();
                  if(cause != null) {
                     throw cause;
                  }

                  throw e;
               }
            }

            result[0] = new String(decoded);
         } else {
            state.length = codes.length;
            char[] decoded = new char[state.length];

            // Only this branch advances the index itself.
            for(state.index = 0; state.index < state.length; ++state.index) {
               decoded[state.index] = (char)(table[codes[state.length - 1 - state.index] - offset] - shiftKey);
            }

            result[0] = new String(decoded);
         }

      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Sets the four static fields that resolveName reads. The static block calls this so they are
    * set before any encode or decode runs.
    */
   static void initStatics() {
      alphabet = new char[0];
      reverse = true;
      shift = -1603065101;
      useTextKey = true;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // The unchecked cast to T lets callers write throw sneakyThrow(t) to satisfy the compiler
      // while the original throwable propagates unchanged.
      throw (T) thrown;
   }

   /**
    * Characters mapped into the translation table in resolveName.
    */
   private static char[] alphabet;

   /**
    * Passed through a resolved method to get the amount subtracted from each decoded character.
    */
   private static int shift;

   /**
    * Selects the key-character branch in resolveName when reverse is false.
    */
   private static boolean useTextKey;

   /**
    * Selects the reversed text branch in resolveName and takes precedence over useTextKey.
    */
   private static boolean reverse;

   static {
      // Runs after hexDigits has been set, because static initializers execute in textual order.
      initStatics();
   }
}
