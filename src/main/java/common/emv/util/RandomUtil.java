/*
 * Produces random bytes, optionally as uppercase hex text through HexUtil, from one shared
 * SecureRandom. The static block creates that instance by loading a class whose name scrambleChars
 * builds and calling its no-argument constructor, then invokes a method taking one long on it with
 * the current time in milliseconds. generateRandom fills a new array by invoking a method taking
 * one byte[], also named by scrambleChars, on the same instance. scrambleChars reads seed, so
 * initStatics runs first in the static block.
 */
package common.emv.util;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.s.cipher.IntTriple;
import com.s.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.security.SecureRandom;

public class RandomUtil {
   /**
    * Shared by all callers and assigned once during class initialization.
    */
   public static final SecureRandom sr;
   /**
    * Passed as the second argument to the per-character mapping in scrambleChars.
    */
   private static int seed;

    /**
     * Returns 2 * length hex characters; for example, length 8 gives 16 characters and length 0
     * gives an empty string.
     */
    public static String generateRandomInHexString(int length) {
        return HexUtil.encodeToString(generateRandom(length));
    }
    
   public static byte[] generateRandom(int length)  {
      try {
         // A negative length throws NegativeArraySizeException here.
         byte[] random = new byte[length];
         SecureRandom sr = RandomUtil.sr;

         try {
            Object[] args = new Object[]{random};
            int t1 = 233 - TextUtils.indexOf("", '0', 0);
            int t2 = 25 - TextUtils.getTrimmedLength("");
            int t3 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 26;
            Object[] className = new Object[1];
            scrambleChars(t1, t2, t3, false, "", className);
            // The class whose method is called is loaded by a name that scrambleChars builds from
            // the three computed values.
            Class<?> type = Class.forName((String)className[0]);
            int t4 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 241;
            int t5 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 8;
            int t6 = 9 - ExpandableListView.getPackedPositionType(0L);
            Object[] methodName = new Object[1];
            scrambleChars(t4, t5, t6, false, "", methodName);
            // Invokes the method taking one byte[] on the shared instance, which fills random in
            // place; the same array is returned.
            type.getMethod((String)methodName[0], byte[].class).invoke(sr, args);
            return random;
         } catch (Throwable e) {
            // Unwraps the reflective invocation failure so the caller sees the original exception.
            Throwable t = e.getCause();
            if(t != null) {
               throw t;
            } else {
               throw e;
            }
         }
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   // Builds an obfuscated name into result[0].
   private static void scrambleChars(int base, int rotation, int count, boolean reverse, String source, Object[] result) {
      try {
         char[] sourceChars;
         if(source != null) {
            sourceChars = source.toCharArray();
         } else {
            sourceChars = null;
         }

         IntTriple state = new IntTriple();
         char[] chars = new char[count];

         // The resolved method advances state.index.
         for(state.index = 0; state.index < count;) {
            // Each output character is the source character at the same index plus base. It is
            // then passed, together with seed, through a resolved two-int method that returns a
            // Character.
            state.current = sourceChars[state.index];
            chars[state.index] = (char)(base + state.current);
            int position = state.index;
            char c = chars[position];
            int key = seed;

            try {
               Object[] args = new Object[]{Integer.valueOf((int)c), key};
               Object method;
               if((method = ReflectionCache.lookup(-1952240038)) == null) {
                  long uptime = SystemClock.uptimeMillis();
                  long elapsed = SystemClock.elapsedRealtime();
                  method = ReflectionCache.resolve((uptime < 0L ? -1 : (uptime == 0L ? 0 : 1)) + 46282, (char)(3371 - (elapsed < 0L ? -1 : (elapsed == 0L ? 0 : 1))), 27 - ExpandableListView.getPackedPositionType(0L), 951451149, false, "", new Class[]{Integer.TYPE, Integer.TYPE});
               }

               c = ((Character)((Method)method).invoke((Object)null, args)).charValue();
            } catch (Throwable e) {
               Throwable cause = e.getCause();
               if(cause != null) {
                  throw cause;
               }

               throw e;
            }

            chars[position] = c;

            try {
               // The step method receives state twice and is relied on to advance state.index,
               // which the loop header never does.
               Object[] args = new Object[]{state, state};
               Object method;
               if((method = ReflectionCache.lookup(-838795069)) == null) {
                  method = ReflectionCache.resolve(KeyEvent.keyCodeFromString("") + 53295, (char)(KeyEvent.getDeadChar(0, 0) + 2607), KeyEvent.keyCodeFromString("") + 38, 2098712724, false, "", new Class[]{Object.class, Object.class});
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

         // Rotates left by rotation positions, moving the first rotation characters to the end;
         // for example, count 5 and rotation 2 turn "abcde" into "cdeab". rotation must not exceed
         // count, because count - rotation is used as a copy length.
         if(rotation > 0) {
            state.low = rotation;
            char[] copy = new char[count];
            // The copy keeps the original order while chars is being overwritten.
            System.arraycopy(chars, 0, copy, 0, count);
            System.arraycopy(copy, 0, chars, count - state.low, state.low);
            System.arraycopy(copy, state.low, chars, 0, count - state.low);
         }

         // Reverses the characters after any rotation. Every call in this class passes false.
         if(reverse) {
            char[] reversed = new char[count];

            // The resolved method advances state.index.
            for(state.index = 0; state.index < count;) {
               reversed[state.index] = chars[count - state.index - 1];

               try {
                  Object[] args = new Object[]{state, state};
                  Object method;
                  if((method = ReflectionCache.lookup(-838795069)) == null) {
                     int t1 = 53295 - (ViewConfiguration.getPressedStateDuration() >> 16);
                     float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                     method = ReflectionCache.resolve(t1, (char)((fraction > 0.0F ? 1 : (fraction == 0.0F ? 0 : -1)) + 2607), 38 - (android.os.Process.myTid() >> 22), 2098712724, false, "", new Class[]{Object.class, Object.class});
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

            chars = reversed;
         }

         result[0] = new String(chars);
      } catch (Throwable t) {
         throw sneakyThrow(t);
      }
   }

   /**
    * Must run before scrambleChars, which reads seed.
    */
   static void initStatics() {
      seed = -879264861;
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Lets checked throwables leave without a throws clause.
      throw (T) thrown;
   }

   static {
      try {
         // Called first so that seed is set before the name building below.
         initStatics();

         SecureRandom random;
         try {
            int t1 = 234 - TextUtils.getOffsetAfter("", 0);
            int t2 = Color.blue(0) + 25;
            int t3 = (ViewConfiguration.getTouchSlop() >> 8) + 26;
            Object[] className = new Object[1];
            scrambleChars(t1, t2, t3, false, "", className);
            // Creates the generator reflectively through a no-argument constructor and casts it to
            // SecureRandom, so the loaded class must be SecureRandom or a subclass of it.
            random = (SecureRandom)Class.forName((String)className[0]).getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
         } catch (Throwable e) {
            Throwable cause = e.getCause();
            if(cause != null) {
               throw cause;
            }

            throw e;
         }

         sr = random;
         // The current wall-clock time in milliseconds is the argument to the method invoked next
         // on the new instance.
         long now = System.currentTimeMillis();

         try {
            Object[] args = new Object[]{Long.valueOf(now)};
            int t4 = (KeyEvent.getMaxKeyCode() >> 16) + 234;
            int t5 = TextUtils.indexOf("", "", 0, 0) + 25;
            int t6 = Color.rgb(0, 0, 0) + 16777242;
            Object[] className = new Object[1];
            scrambleChars(t4, t5, t6, false, "", className);
            Class<?> type = Class.forName((String)className[0]);
            int t7 = (android.os.Process.myTid() >> 22) + 236;
            int t8 = 2 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            int t9 = View.combineMeasuredStates(0, 0) + 7;
            Object[] methodName = new Object[1];
            scrambleChars(t7, t8, t9, false, "", methodName);
            // Invoked on sr only once, during class initialization.
            type.getMethod((String)methodName[0], Long.TYPE).invoke(RandomUtil.sr, args);
         } catch (Throwable e) {
            Throwable t10 = e.getCause();
            if(t10 != null) {
               throw t10;
            }

            throw e;
         }
      } catch (Throwable t) {
         // A failure anywhere here makes class initialization fail, so later uses of RandomUtil
         // fail as well.
         throw sneakyThrow(t);
      }
   }
}
