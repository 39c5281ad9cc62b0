/*
 * Builds an AidlRequestContext from an RpcRequest by reading the request's public fields through
 * reflection. Each class or field name is first produced by one of two private string decoders,
 * and the result is then passed to Class.forName or getField. loadConfig gives each decoder a seed
 * made from a platform call's result plus a constant, and reads the decoded string back from a
 * one-element out array. When the device-info or version-info field is null, it builds a
 * replacement through a declared constructor whose last parameter is a DefaultConstructorMarker.
 * Both decoders fetch their per-character helper methods from ReflectionCache, resolve them on a
 * cache miss, and read the mutable keys held by this object.
 */
package com.sdk.rpc

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.s.hs.CallerIdentity
import com.sdk.aidl.AidlRequestContext
import com.sdk.cipher.KeystreamCipher
import com.sdk.cipher.ValueCipher
import com.s.reflect.ReflectionCache
import com.stripe.proto.model.common.DeviceInfo
import com.stripe.proto.model.common.VersionInfoPb
import com.stripe.proto.net.rpc.base.RpcRequest
import kotlin.jvm.internal.DefaultConstructorMarker
import okio.ByteString
import java.lang.reflect.Method

object RpcRequestConverter {
    /**
     * Read by decryptWithKeystream in two ways: XORed with a constant as the key for
     * KeystreamCipher.generate, and passed unchanged as the third argument of every per-character
     * call.
     */
    private var cipherKey = 1480088286224544339L
    /**
     * XORed with a fixed constant inside decryptWithState to form the mask applied to every
     * decoded long value.
     */
    private var xorKey = -5738718352061742778L

    /**
     * Reads the request's fields by reflection and builds a [AidlRequestContext] from them.
     * A missing device info or version info is replaced by an instance built with default values.
     */
    @JvmStatic
    fun loadConfig(uid: CallerIdentity, request: RpcRequest): AidlRequestContext {
        // The sign of the elapsed CPU time (-1, 0 or 1) is added to 5020, so the seed is one of
        // three values.
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        val requestClassNameOut = arrayOfNulls<Any>(1)
        decryptWithState(
            (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 5020, "",
            requestClassNameOut
        )
        // Every later getField call resolves against this class name, so it is decoded once here
        // and reused.
        val requestClassName = requestClassNameOut[0] as String

        val idFieldOut = arrayOfNulls<Any>(1)
        decryptWithState((ViewConfiguration.getWindowTouchSlop() shr 8) + 38371, "", idFieldOut)
        // getLong reads a primitive long field and fails with IllegalArgumentException if the
        // field cannot widen to long.
        val clientIdentifier = Class.forName(requestClassName).getField(idFieldOut[0] as String).getLong(request)

        val orderIdFieldOut = arrayOfNulls<Any>(1)
        decryptWithKeystream(1 - TextUtils.indexOf("", "", 0), "", orderIdFieldOut)
        val orderId = Class.forName(requestClassName).getField(orderIdFieldOut[0] as String).get(request) as String

        val signatureFieldOut = arrayOfNulls<Any>(1)
        // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216 as an int, so the seed is -16777216
        // + 16777217 = 1.
        decryptWithKeystream(Color.rgb(0, 0, 0) + 16777217, "", signatureFieldOut)
        val signature = Class.forName(requestClassName).getField(signatureFieldOut[0] as String).get(request) as String

        val minVolume = AudioTrack.getMinVolume()
        val deviceInfoFieldOut = arrayOfNulls<Any>(1)
        decryptWithKeystream(
            1 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1), "",
            deviceInfoFieldOut
        )
        // The nullable cast lets an absent value fall through to the default construction below
        // instead of throwing.
        var client = Class.forName(requestClassName).getField(deviceInfoFieldOut[0] as String).get(request) as DeviceInfo?

        if (client == null) {
            // Reflective constructor failures arrive wrapped in InvocationTargetException, so the
            // catch rethrows the cause to surface the constructor's own exception.
            try {
                // All 23 arguments stay null except index 21. Its parameter type is Integer.TYPE,
                // and unboxing null into a primitive int would make newInstance throw
                // IllegalArgumentException. 2097151 is 2^21 - 1.
                val constructorArgs = arrayOfNulls<Any>(23)
                constructorArgs[21] = 2097151

                val deviceInfoClassOut = arrayOfNulls<Any>(1)
                decryptWithKeystream((ViewConfiguration.getPressedStateDuration() shr 16) + 1, "", deviceInfoClassOut)
                val deviceInfoClass = Class.forName(deviceInfoClassOut[0] as String)

                // The types must match the constructor's declared signature exactly in count and
                // order, or getDeclaredConstructor throws NoSuchMethodException.
                val parameterTypes = arrayOfNulls<Class<*>>(23)
                val type0Out = arrayOfNulls<Any>(1)
                decryptWithState(ExpandableListView.getPackedPositionChild(0L) + 21090, "", type0Out)
                parameterTypes[0] = Class.forName(type0Out[0] as String)
                parameterTypes[1] = String::class.java
                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val type2Out = arrayOfNulls<Any>(1)
                decryptWithState(
                    62603 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                    "", type2Out
                )
                parameterTypes[2] = Class.forName(type2Out[0] as String)
                val type3Out = arrayOfNulls<Any>(1)
                decryptWithState(56590 - TextUtils.lastIndexOf("", '0'), "", type3Out)
                parameterTypes[3] = Class.forName(type3Out[0] as String)
                parameterTypes[4] = String::class.java
                parameterTypes[5] = String::class.java
                parameterTypes[6] = String::class.java
                parameterTypes[7] = String::class.java
                val type8Out = arrayOfNulls<Any>(1)
                decryptWithKeystream(TextUtils.getTrimmedLength("") + 1, "", type8Out)
                parameterTypes[8] = Class.forName(type8Out[0] as String)
                parameterTypes[9] = String::class.java
                parameterTypes[10] = String::class.java
                parameterTypes[11] = String::class.java
                parameterTypes[12] = String::class.java
                parameterTypes[13] = String::class.java
                val type14Out = arrayOfNulls<Any>(1)
                decryptWithKeystream((android.os.Process.myTid() shr 22) + 1, "", type14Out)
                parameterTypes[14] = Class.forName(type14Out[0] as String)
                parameterTypes[15] = String::class.java
                parameterTypes[16] = String::class.java
                val type17Out = arrayOfNulls<Any>(1)
                decryptWithState(Drawable.resolveOpacity(0, 0) + 33359, "", type17Out)
                parameterTypes[17] = Class.forName(type17Out[0] as String)
                parameterTypes[18] = String::class.java
                val type19Out = arrayOfNulls<Any>(1)
                decryptWithState(37951 - (KeyEvent.getMaxKeyCode() shr 16), "", type19Out)
                parameterTypes[19] = Class.forName(type19Out[0] as String)
                parameterTypes[20] = ByteString::class.java
                parameterTypes[21] = Integer.TYPE
                // The marker slot receives null from constructorArgs, which is how such synthetic
                // constructors are normally called.
                parameterTypes[22] = DefaultConstructorMarker::class.java

                // getDeclaredConstructor also finds non-public constructors. A null result from
                // newInstance cannot occur, so the cast only fails if the class is not a
                // DeviceInfo.
                client = deviceInfoClass.getDeclaredConstructor(*parameterTypes).newInstance(*constructorArgs) as DeviceInfo
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        val versionFieldOut = arrayOfNulls<Any>(1)
        decryptWithState(8191 - ((android.os.Process.getThreadPriority(0) + 20) shr 6), "", versionFieldOut)
        var encodedVersion = Class.forName(requestClassName).getField(versionFieldOut[0] as String).get(request) as VersionInfoPb?

        if (encodedVersion == null) {
            try {
                // Indices 2 and 4 map to the two Integer.TYPE parameters, so they need non-null
                // values. All other slots, including the ByteString and marker, stay null.
                val constructorArgs = arrayOfNulls<Any>(6)
                constructorArgs[4] = 15
                constructorArgs[2] = 0

                val versionClassOut = arrayOfNulls<Any>(1)
                decryptWithKeystream(TextUtils.indexOf("", "", 0) + 1, "", versionClassOut)
                val versionClass = Class.forName(versionClassOut[0] as String)

                val parameterTypes = arrayOfNulls<Class<*>>(6)
                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                val type0Out = arrayOfNulls<Any>(1)
                decryptWithState(
                    64782 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1), "",
                    type0Out
                )
                parameterTypes[0] = Class.forName(type0Out[0] as String)
                parameterTypes[1] = String::class.java
                parameterTypes[2] = Integer.TYPE
                parameterTypes[3] = ByteString::class.java
                parameterTypes[4] = Integer.TYPE
                parameterTypes[5] = DefaultConstructorMarker::class.java

                // As with device info, a missing version object is always replaced, so the context
                // never receives null here.
                encodedVersion = versionClass.getDeclaredConstructor(*parameterTypes).newInstance(*constructorArgs) as VersionInfoPb
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        val secondaryFieldOut = arrayOfNulls<Any>(1)
        decryptWithState(AndroidCharacter.getMirror('0').code + 12859, "", secondaryFieldOut)
        // Read after the two possibly constructed objects, but independent of them. It is a second
        // primitive long field on the same request class.
        val secondaryValue = Class.forName(requestClassName).getField(secondaryFieldOut[0] as String).getLong(request)

        // Argument order matters because the constructor takes two longs, two strings, the two
        // objects and the caller identity.
        return AidlRequestContext(clientIdentifier, orderId, signature, client, encodedVersion, secondaryValue, uid)
    }

    /**
     * Decodes a string with a keystream derived from [cipherKey]; the first four chars of the
     * decoded buffer are a header and are not part of the result, which is stored in out[0].
     */
    private fun decryptWithKeystream(seed: Int, encoded: String, out: Array<Any?>) {
        val chars = encoded.toCharArray()
        val state = KeystreamCipher()
        // generate returns the working buffer. Its first four chars act as a header that the loop
        // reads but never overwrites.
        val decoded = KeystreamCipher.generate(cipherKey xor 0x5fbcc10d5a9d2b86L, chars, seed)
        // Starting at 4 keeps header positions 0 to 3 untouched, so decoded[index % 4] always
        // reads an original header char.
        state.index = 4
        while (state.index < decoded.size) {
            state.offset = state.index - 4
            val position = state.index
            // Each char is XORed with a header char chosen by position; for example, index 6 pairs
            // with decoded[2].
            val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
            val offset = state.offset.toLong()
            val key = cipherKey
            val charValue: Char
            try {
                val args = arrayOfNulls<Any>(3)
                args[2] = key
                args[1] = offset
                args[0] = mixed
                // The lookup goes to the cache first. On a miss, resolve is called with a fixed
                // id, a computed char and int, and a signature of three long parameters.
                var method = ReflectionCache.get(401024099)
                if (method == null) {
                    method = ReflectionCache.resolve(
                        24082 - Drawable.resolveOpacity(0, 0),
                        ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 3543).toChar(),
                        (ViewConfiguration.getTouchSlop() shr 8) + 19, -1527647180, false, "",
                        arrayOf<Class<*>>(java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE)
                    )
                }
                // The reflected method takes (mixed, offset, key) in that order and returns the
                // decoded Char for this position.
                charValue = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            decoded[position] = charValue
            // Nothing else in the loop changes state.index, so loop termination depends on this
            // call advancing it.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                var method = ReflectionCache.get(1176174403)
                if (method == null) {
                    method = ReflectionCache.resolve(
                        42186 - View.combineMeasuredStates(0, 0),
                        (View.combineMeasuredStates(0, 0) + 48199).toChar(), 30 - TextUtils.indexOf("", '0'),
                        -183750892, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                // advances the keystream position
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The header is dropped. A buffer shorter than four chars would give a negative count and
        // make the String constructor throw.
        out[0] = String(decoded, 4, decoded.size - 4)
    }

    /**
     * Decodes a string char by char into long values masked with [xorKey], then narrows them
     * back to chars; the result is stored in out[0].
     */
    private fun decryptWithState(seed: Int, encoded: String, out: Array<Any?>) {
        val chars = encoded.toCharArray()
        val state = ValueCipher()
        // The seed lives in the shared state object, which is passed to each reflected call
        // instead of the raw seed.
        state.seed = seed
        val length = chars.size
        // Values are kept as longs first, then narrowed in a separate pass below.
        val values = LongArray(length)
        state.index = 0
        while (state.index < chars.size) {
            val position = state.index
            val c = chars[state.index]
            val decodedValue: Long
            try {
                val args = arrayOfNulls<Any>(3)
                args[2] = state
                args[1] = state
                // The char goes in as its Int code, matching the Integer.TYPE first parameter; the
                // state fills both Object slots.
                args[0] = c.code
                var method = ReflectionCache.get(-362024545)
                if (method == null) {
                    method = ReflectionCache.resolve(
                        (android.os.Process.myPid() shr 22) + 85507,
                        (34723 - Gravity.getAbsoluteGravity(0, 0)).toChar(), Color.argb(0, 0, 0, 0) + 32,
                        1501372872, false, "", arrayOf<Class<*>>(Integer.TYPE, Any::class.java, Any::class.java)
                    )
                }
                decodedValue = (method as Method).invoke(null, *args) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The mask is recomputed for every char from xorKey, so a change to xorKey between
            // calls changes the output.
            values[position] = decodedValue xor (xorKey xor -0x7ca4691cd95059a1L)
            // As in the keystream decoder, this call must advance state.index or the loop never
            // ends.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                var method = ReflectionCache.get(2046462961)
                if (method == null) {
                    method = ReflectionCache.resolve(
                        38346 - (android.os.Process.myTid() shr 22), Color.red(0).toChar(),
                        36 - TextUtils.indexOf("", "", 0), -890479706, false, "",
                        arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Narrowing keeps only the low 16 bits; for example, a value of 0x10041 becomes 0x41, the
        // char 'A'.
        val result = CharArray(length)
        // The index is reset because the first pass left it at the end. The same cached advance
        // method (id 2046462961) steps through this pass.
        state.index = 0
        while (state.index < chars.size) {
            result[state.index] = values[state.index].toInt().toChar()
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                var method = ReflectionCache.get(2046462961)
                if (method == null) {
                    method = ReflectionCache.resolve(
                        (ViewConfiguration.getScrollBarSize() shr 8) + 38346,
                        View.MeasureSpec.makeMeasureSpec(0, 0).toChar(), Color.argb(0, 0, 0, 0) + 36,
                        -890479706, false, "", arrayOf<Class<*>>(Any::class.java, Any::class.java)
                    )
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The result has the same length as the input, one char per encoded char, because no
        // header is stripped here.
        out[0] = String(result)
    }
}
