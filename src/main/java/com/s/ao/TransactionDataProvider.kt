/*
 * A chain link that checks the kernel id of an ApplicationMatch. It stops the chain only when the
 * match's kernel id differs from a string built by the companion's decode routine and the
 * configuration's kernel id also differs from the match's kernel id; otherwise it proceeds. decode
 * runs 16 rounds over each two-character block of the encoded text. Each half-round is computed by
 * a method that takes four Int values, and the block index is moved on by a method that takes two
 * arguments. Both methods are looked up through ReflectionCache and reused once cached.
 */
package com.s.ao

import android.graphics.Color
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.payment.application.ApplicationMatch
import com.payment.chain.Chain
import com.payment.chain.Link
import com.s.cipher.CipherState
import com.s.reflect.ReflectionCache
import java.lang.reflect.Method

internal class TransactionDataProvider : Link {

    override fun handle(chain: Chain, o: Any?) {

        o as ApplicationMatch

        val expectedKernelFamilyId: String = o.kernelId()
        // decode puts its result in slot 0 of this one-element array instead of returning it.
        val decoded = arrayOfNulls<Any>(1)
        decode((ViewConfiguration.getLongPressTimeout() shr 16) + 2, "\u12ff\u07a8", decoded)
        val expectedKernelVersion = o.configuration.kernelId

        // Both comparisons must differ for the chain to stop, so either match alone lets it
        // proceed. Kotlin's != compares string content, so intern does not change the result.
        if (expectedKernelFamilyId != (decoded[0] as String).intern() && expectedKernelVersion != o.kernelId()) {
            chain.stop()
        } else {
            chain.proceed(o)
        }
    }

    companion object {
        /**
         * key0 and key2 are XORed with a 64-bit constant and cut down to a char before use, while
         * key1 and key3 are passed to the round method as they are.
         */
        private val key0 = '\u3bea'
        private val key1 = '\u86df'
        private val key2 = '\u9a44'
        private val key3 = '\u5504'

        // Decrypts the encoded string in two-character blocks; the round function and
        // the index step are resolved by reflection.
        private fun decode(length: Int, encoded: String, out: Array<Any?>) {
            // Each pass reads chars[index] and chars[index + 1], so the encoded text is read in
            // pairs and needs an even length.
            val chars = encoded.toCharArray()
            // CipherState carries the block index, which the reflected advance method updates
            // after each block.
            val state = CipherState()
            val result = CharArray(chars.size)
            state.index = 0
            val block = CharArray(2)
            while (state.index < chars.size) {
                block[0] = chars[state.index]
                block[1] = chars[state.index + 1]
                // sum starts at 58224 and goes down by 40503 after each of the 16 rounds, so every
                // round mixes in a different value.
                var sum = 58224
                repeat(16) {
                    val right = block[1]
                    val left = block[0]
                    // The left half is XOR-combined from two values: its own value plus sum, and
                    // its own value shifted left by 4 plus the derived key0 character. Both this
                    // result and the left half shifted right by 5 are passed to the round that
                    // replaces the right half.
                    val mixedLeft = (left.code + sum) xor
                            ((left.code shl 4) + (key0.code.toLong() xor 0x30ecff47937be69dL).toInt().toChar().code)
                    val shiftedLeft = left.code ushr 5
                    val newRight: Char = try {
                        // Both half-rounds use the method cached under the same id, so whichever
                        // branch resolves it first makes it available to the other.
                        var roundMethod = ReflectionCache.cached(-1052499586)
                        if (roundMethod == null) {
                            // resolve runs only when the cache has no entry, and its arguments are
                            // computed from platform values each time that happens.
                            val tapOffset = (ViewConfiguration.getTapTimeout() shr 16) + 48348
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            roundMethod = ReflectionCache.resolve(
                                tapOffset,
                                ((if (globalActionKeyTimeout < 0L) -1
                                else if (globalActionKeyTimeout == 0L) 0 else 1) - 1).toChar(),
                                Color.alpha(0) + 21,
                                1918038313, false, "m",
                                arrayOf<Class<*>>(
                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
                                )
                            )
                        }
                        (roundMethod as Method).invoke(null, right.code, mixedLeft, shiftedLeft, key1.code) as Char
                    } catch (e: Throwable) {
                        // Rethrows the underlying cause, so an exception raised inside the invoked
                        // method reaches the caller without its reflection wrapper.
                        throw e.cause ?: e
                    }
                    // The right half is written first because the left-half round below is
                    // computed from the new right half.
                    block[1] = newRight
                    val currentLeft = block[0]
                    val mixedRight = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (key2.code.toLong() xor 0x30ecff47937be69dL).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val newLeft: Char = try {
                        var roundMethod = ReflectionCache.cached(-1052499586)
                        if (roundMethod == null) {
                            roundMethod = ReflectionCache.resolve(
                                TextUtils.indexOf("", '0') + 48349,
                                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                21 - (KeyEvent.getMaxKeyCode() shr 16),
                                1918038313, false, "m",
                                arrayOf<Class<*>>(
                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!,
                                    Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
                                )
                            )
                        }
                        (roundMethod as Method).invoke(null, currentLeft.code, mixedRight, shiftedRight, key3.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // After 16 rounds the block is written into result at the same position it was
                // read from.
                result[state.index] = block[0]
                result[state.index + 1] = block[1]
                try {
                    // The advance method receives state twice and must move state.index forward,
                    // because the while loop only ends when that index reaches the array size.
                    var advanceMethod = ReflectionCache.cached(350871741)
                    if (advanceMethod == null) {
                        advanceMethod = ReflectionCache.resolve(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 4417,
                            (Color.green(0) + 28748).toChar(),
                            55 - TextUtils.getCapsMode("", 0, 0),
                            -1476448022, false, "k",
                            arrayOf<Class<*>>(Any::class.java, Any::class.java)
                        )
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters become the string, so length must be between 0 and
            // the encoded length, and any characters after it are dropped.
            out[0] = String(result, 0, length)
        }
    }
}
