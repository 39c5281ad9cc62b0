/*
 * Holds the data that describes one AIDL request: ids, session token, local IP address, device and
 * version proto messages, a parent id and the caller's identity. equals and toString use all seven
 * fields directly. hashCode folds each field into a 31-multiplier chain, and gets the two proto
 * messages' parts by calling a method found through reflection. The class and method names for
 * that lookup come from the private decrypt helper, which decodes a string one char at a time
 * through methods fetched from ReflectionCache, all sharing one CipherState.
 */
package com.sdk.aidl

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import com.s.cipher.CipherState
import com.s.hs.CallerIdentity
import com.s.reflect.ReflectionCache
import com.stripe.proto.model.common.DeviceInfo
import com.stripe.proto.model.common.VersionInfoPb
import java.lang.reflect.Method

class AidlRequestContext(
    private val requestId: Long,
    private val sessionToken: String,
    private val localIpAddress: String,
    private val deviceInfo: DeviceInfo,
    private val versionInfo: VersionInfoPb,
    private val parentId: Long,
    private val callerIdentity: CallerIdentity
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Two contexts are equal only when all seven fields match, with the proto messages
        // compared through their own equals.
        return other is AidlRequestContext &&
            requestId == other.requestId &&
            sessionToken == other.sessionToken &&
            localIpAddress == other.localIpAddress &&
            deviceInfo == other.deviceInfo &&
            versionInfo == other.versionInfo &&
            parentId == other.parentId &&
            callerIdentity == other.callerIdentity
    }

    override fun hashCode(): Int {
        // Fields enter in declaration order, and each step multiplies the running result by 31
        // before adding, so reordering them changes every hash value.
        var result = requestId.hashCode()
        result = 31 * result + sessionToken.hashCode()
        result = 31 * result + localIpAddress.hashCode()
        // The hash codes of the proto fields are resolved through reflection.
        val deviceInfoHash = try {
            // The name arrives through a one-slot array because decrypt returns nothing and writes
            // its result into out[0].
            val className = arrayOfNulls<Any>(1)
            // Color.argb(0, 0, 0, 0) is 0, so the key here is 15233.
            decrypt(15233 - Color.argb(0, 0, 0, 0), "", className)
            val type = Class.forName(className[0] as String)
            val methodName = arrayOfNulls<Any>(1)
            decrypt(40459 - Color.argb(0, 0, 0, 0), "", methodName)
            // The looked-up method takes no arguments and is invoked on deviceInfo; its result
            // must be an Int, or the cast throws.
            type.getMethod(methodName[0] as String).invoke(deviceInfo) as Int
        } catch (e: Throwable) {
            // Reflection wraps an exception thrown by the target method inside another exception
            // whose cause is the original, so rethrowing the cause shows the real failure;
            // exceptions without a cause are rethrown unchanged.
            throw e.cause ?: e
        }
        result = 31 * result + deviceInfoHash
        val versionInfoHash = try {
            val className = arrayOfNulls<Any>(1)
            // currentThreadTimeMillis is never negative, so comparing it with -1 gives 1 and the
            // key is 3491.
            decrypt(SystemClock.currentThreadTimeMillis().compareTo(-1L) + 3490, "", className)
            val type = Class.forName(className[0] as String)
            val methodName = arrayOfNulls<Any>(1)
            // With a touch slop below 256 the shift gives 0, so the key equals the 40459 used for
            // deviceInfo's method name.
            decrypt((ViewConfiguration.getWindowTouchSlop() shr 8) + 40459, "", methodName)
            type.getMethod(methodName[0] as String).invoke(versionInfo) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        result = 31 * result + versionInfoHash
        result = 31 * result + parentId.hashCode()
        result = 31 * result + callerIdentity.hashCode()
        return result
    }

    override fun toString(): String {
        return "AidlRequestContext(" +
            "requestId=$requestId, " +
            "sessionToken=$sessionToken, " +
            "localIpAddress=$localIpAddress, " +
            "deviceInfo=$deviceInfo, " +
            "versionInfo=$versionInfo, " +
            "parentId=$parentId, " +
            "callerIdentity=$callerIdentity" +
            ")"
    }

    companion object {
        /**
         * Private and never reassigned in this class, so every decode mixes in the same seed.
         */
        private var cipherSeed = 5336114767168317591L

        // Decodes [encoded] with [key] and stores the decoded string in out[0].
        private fun decrypt(key: Int, encoded: String, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            // A single CipherState carries the key and the index through every reflective call, so
            // both passes depend on those calls changing it.
            val state = CipherState()
            state.key = key
            val length = chars.size
            val decoded = LongArray(length)
            state.index = 0
            // Nothing in this loop sets state.index directly; it can move forward only through the
            // method invoked at the end of each iteration.
            while (state.index < chars.size) {
                val position = state.index
                val char = chars[state.index]
                val value = try {
                    // The method is taken from ReflectionCache by id and loaded only when absent.
                    // getMode(0) is 0, and the key-repeat timeout shifted right by 16 is 0 for
                    // timeouts under 65536, so the load uses 85507 and the char 34723.
                    val method = ReflectionCache.lookup(-362024545)
                        ?: ReflectionCache.load(
                            View.MeasureSpec.getMode(0) + 85507,
                            ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 34723).toChar(),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 32,
                            1501372872,
                            false,
                            "",
                            arrayOf(Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        )
                    (method as Method).invoke(null, char.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Each value is XORed with the seed combined with a fixed mask, so every decoded
                // value depends on cipherSeed.
                decoded[position] = value xor (cipherSeed xor -0x7ca4691cd95059a1L)
                try {
                    // Color.red(0) is 0, and lastIndexOf on an empty string returns -1, so the
                    // load arguments are 38346, char 0 and 36, the same as in the second loop.
                    val method = ReflectionCache.lookup(2046462961)
                        ?: ReflectionCache.load(
                            View.MeasureSpec.getSize(0) + 38346,
                            Color.red(0).toChar(),
                            35 - TextUtils.lastIndexOf("", '0', 0, 0),
                            -890479706,
                            false,
                            "",
                            arrayOf(Any::class.java, Any::class.java)
                        )
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(length)
            // The index is reset so the second pass walks the same positions from 0.
            state.index = 0
            while (state.index < chars.size) {
                // Only the low 16 bits of each decoded Long survive the conversion to Int and then
                // Char; for example 0x10041 becomes 'A'.
                result[state.index] = decoded[state.index].toInt().toChar()
                try {
                    val method = ReflectionCache.lookup(2046462961)
                        ?: ReflectionCache.load(
                            38346 - View.MeasureSpec.getSize(0),
                            Gravity.getAbsoluteGravity(0, 0).toChar(),
                            36 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            -890479706,
                            false,
                            "",
                            arrayOf(Any::class.java, Any::class.java)
                        )
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }
    }
}
