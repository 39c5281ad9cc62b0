/*
 * PinnedCertificates holds a set of X.509 certificates and builds its toString text by passing a
 * string argument through the companion's decrypt routine and appending the set. decrypt walks the
 * input two chars at a time and runs 16 Feistel-style rounds on each pair, mixing in four char
 * keys and a running sum. Each half-round's combining step is a static method looked up in
 * ReflectionCache and resolved on a miss. After every pair, a second cached method receives the
 * shared CipherState, whose position drives the loop.
 */
package com.app.io

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ExpandableListView
import com.s.cipher.CipherState
import com.s.reflect.ReflectionCache
import java.lang.reflect.Method
import java.security.cert.X509Certificate

/**
 * Equality and hashCode come from the certificate set as for any data class; only toString is
 * overridden.
 */
data class PinnedCertificates(val certificates: Set<X509Certificate>) {

    override fun toString(): String {
        // One-slot output array, because decrypt returns Unit and writes its String into out[0].
        val out = arrayOfNulls<Any>(1)
        decrypt(22 - TextUtils.lastIndexOf("", '0', 0, 0), "", out)
        // intern yields the canonical String instance; the set's own toString text is then
        // appended.
        return (out[0] as String).intern() + certificates + ""
    }

    private companion object {
        /**
         * Four round keys: key0 and key2 are XORed with a 64-bit constant and cut to a char before
         * they are used in a mix, while key1 and key3 go to the reflective helper as ints.
         */
        private val key0 = '\ue0f0'
        private val key1 = '\u7615'
        private val key2 = '\u1a3b'
        private val key3 = '\uc347'

        // Rethrows the cause of a failed reflective call instead of its wrapper.
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // A throwable with no cause is rethrown unchanged.
                throw e.cause ?: e
            }

        // Decrypts an obfuscated string literal: 16 TEA-like rounds per pair of chars,
        // each half-round evaluated by a reflectively loaded helper.
        private fun decrypt(length: Int, encrypted: String, out: Array<Any?>) {
            val chars = encrypted.toCharArray()
            val state = CipherState()
            val result = CharArray(chars.size)
            // The loop body never assigns position itself, so the only thing that can move it
            // forward is the call that receives state after each pair.
            state.position = 0
            val block = CharArray(2)
            // Input is consumed in pairs, reading position and position + 1, so the routine
            // expects an even number of chars.
            while (state.position < chars.size) {
                block[0] = chars[state.position]
                block[1] = chars[state.position + 1]
                // The sum restarts for every pair and drops by 40503 per round: 58224 becomes
                // 17721 after round 0 and reaches -589824 after all 16.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = block[1]
                    val left = block[0]
                    // leftMix is (left + sum) XOR ((left shl 4) + k), where k is key0 after the
                    // XOR and truncation to 16 bits.
                    val leftMix = (left.code + sum) xor
                        ((left.code shl 4) + (key0.code.toLong() xor 0x30ecff47937be69dL).toInt().toChar().code)
                    // A char code is at most 65535, so leftShift lies in 0..2047.
                    val leftShift = left.code ushr 5
                    val newRight = unwrapping {
                        // The method is fetched by id and resolved only on a null lookup, with the
                        // four primitive int parameter types it must take.
                        var method = ReflectionCache.lookup(-1052499586)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                (KeyEvent.getMaxKeyCode() shr 16) + 48348,
                                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                21 - Color.argb(0, 0, 0, 0),
                                1918038313,
                                false,
                                "",
                                arrayOf<Class<*>?>(
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                ),
                            )
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, key1.code) as Char
                    }
                    block[1] = newRight
                    // block[0] is still the old left here, because only the right half has changed
                    // in this round.
                    val currentLeft = block[0]
                    // The second half-round mixes the freshly computed right with key2, so right
                    // must be updated before left.
                    val rightMix = (newRight.code + sum) xor
                        ((newRight.code shl 4) + (key2.code.toLong() xor 0x30ecff47937be69dL).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val newLeft = unwrapping {
                        var method = ReflectionCache.lookup(-1052499586)
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            method = ReflectionCache.resolve(
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 48347,
                                View.MeasureSpec.getMode(0).toChar(),
                                ExpandableListView.getPackedPositionChild(0L) + 22,
                                1918038313,
                                false,
                                "",
                                arrayOf<Class<*>?>(
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType,
                                ),
                            )
                        }
                        (method as Method).invoke(null, currentLeft.code, rightMix, rightShift, key3.code) as Char
                    }
                    // Writing the new left last completes the round, and the next round reads both
                    // halves from block.
                    block[0] = newLeft
                    sum -= 40503
                }
                // The finished pair goes into result at the same index it was read from.
                result[state.position] = block[0]
                result[state.position + 1] = block[1]
                // A separately cached method taking two Object parameters receives state as both
                // arguments once per pair.
                unwrapping {
                    var method = ReflectionCache.lookup(350871741)
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        method = ReflectionCache.resolve(
                            4417 - TextUtils.indexOf("", ""),
                            (Gravity.getAbsoluteGravity(0, 0) + 28748).toChar(),
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 55,
                            -1476448022,
                            false,
                            "",
                            arrayOf<Class<*>?>(Any::class.java, Any::class.java),
                        )
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            // Only the first length chars are kept, so length must not exceed the input size or
            // the String constructor throws.
            out[0] = String(result, 0, length)
        }
    }
}
