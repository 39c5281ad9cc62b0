/*
 * Routes each ContentProvider entry point (onCreate, query, insert, update, delete, getType)
 * through an interpreter loop. Each entry point wraps its arguments in an InterpreterFrame,
 * rebuilds class and method names from the shared dataBytes table with decodeSlice, and
 * reflectively calls a method that yields an array. It turns each element of that array into an
 * Int opcode, then steps the frame through those opcodes. A negative result from frame.execute
 * selects a case in the host method's when, which jumps the program counter, makes a reflective
 * call and hands its result back, returns, or throws. The companion's init fills the byte, char
 * and key tables that every later step reads, and the flow, counter and state fields are shared
 * scratch values.
 */
package com.stripe.cots.content

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.Uri
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.s.cipher.CipherState
import com.s.reflect.ReflectionCache
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.jvm.internal.DefaultConstructorMarker

class TtpContentProvider : ContentProvider() {
    /**
     * Shared static state: every provider instance and every entry point reads these tables. The
     * init block fills them in the order that the later readers depend on.
     */
    private companion object {
        private var encodedBytes: ByteArray? = null
        private var encodedKey = 0
        /**
         * Holds the source characters for decodeString. Each call maps every entry through a
         * resolved one-argument function into a fresh array, so the stored table itself is never
         * rewritten.
         */
        private var charTable: CharArray? = null
        /**
         * Dashboard sets this to 6, and the entry points OR it with constants to form decodeSlice
         * positions and seeds. For example, 6 or 0x1b0 gives 438 and 6 or 0x38 gives 62, so
         * changing this value shifts every such lookup at once.
         */
        private var keyBase = 0
        /**
         * A byte table of 649 entries that decodeSlice walks. The entry points also take seeds and
         * lengths straight from fixed indices of it, so its size and contents must stay in step
         * with every index used below.
         */
        private var dataBytes: ByteArray? = null
        /**
         * flowA and flowB are scratch counters that decodeString sets to (the other counter + a
         * constant) % 128 and then tests for parity to choose a branch. They are static and
         * shared, so a call's branch choices depend on the calls made before it.
         */
        private var flowA = 0
        private var flowB = 0
        /**
         * A counter pair set in init; counterB ends as (counterA + 105) % 128.
         */
        private var counterA = 0
        private var counterB = 0
        /**
         * These start at 0 and 1. onCreate overwrites them from the frame's int register in cases
         * -17 and -22, and passes them as frame.argCount in cases -21 and -16. Because they are
         * static, their values carry over between calls and across provider instances.
         */
        private var stateFlagA = 0
        private var stateFlagB = 0
        /**
         * Filled once in init from decodeString and interned. onCreate's case -4 reads a static
         * field resolved through ReflectionCache with the name Billing.
         */
        private val Billing: String
        /**
         * An instance created in init from a constructor whose only parameter type is
         * DefaultConstructorMarker, called with a null argument.
         */
        private val reflectiveHolder: Any

        /**
         * The order matters. initEncodedBytes must run before decodeText can read encodedBytes,
         * and Dashboard must set dataBytes and keyBase before any entry point indexes them. Build
         * must set charTable before decodeString maps it a few lines below.
         */
        init {
            keyBase = 0
            dataBytes = null
            initEncodedBytes()
            flowA = 0
            flowB = 1
            Dashboard()
            counterA = 0
            counterB = 1
            stateFlagA = 0
            stateFlagB = 1
            Build()

            val meta = IntArray(0)
            val out = arrayOfNulls<Any>(1)
            decodeString(false, "", meta, out)
            // Interning makes this value share one instance with any equal string constant in the
            // process.
            Billing = (out[0] as String).intern()

            // The cache is looked up first, and resolve is called only when the lookup returns
            // null; the result is then cast to Constructor. Every ReflectionCache use in this
            // class follows the same lookup-then-resolve pattern.
            reflectiveHolder = try {
                var constructor = ReflectionCache.lookup(1206856818)
                if (constructor == null) {
                    constructor = ReflectionCache.resolve(
                        49397 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        TextUtils.getTrimmedLength("").toChar(),
                        Color.red(0) + 53,
                        -184943579,
                        false,
                        null,
                        arrayOf<Class<*>>(DefaultConstructorMarker::class.java)
                    )
                }
                (constructor as Constructor<*>).newInstance(*arrayOf<Any?>(null))
            } catch (e: Throwable) {
                // Reflective calls wrap an exception thrown by the target in
                // InvocationTargetException. Rethrowing the cause surfaces the original exception,
                // and when there is no cause the caught throwable itself is rethrown.
                throw e.cause ?: e
            }
            // With counterA at 0, this sets counterB to 105.
            val step = counterA + 105
            counterB = step % 128
        }

        // Assembles a string from the shared character table using offset, length, shift and rotation from meta.
        private fun decodeString(initialMode: Boolean, encoded: String?, meta: IntArray?, out: Array<Any?>) {
            // bytes stays null when encoded is null. That skips the position-by-position pass
            // below and leaves only slicing, rotation, reversal and subtraction.
            var bytes: ByteArray? = null
            if (encoded != null) {
                val step = flowB + 71
                flowA = step % 128
                if (step % 2 != 0) {
                    encoded.toByteArray(Charsets.ISO_8859_1)
                    throw NullPointerException()
                }
                // ISO-8859-1 turns each char below 256 into exactly one byte, so bytes[i] lines up
                // with output position i.
                bytes = encoded.toByteArray(Charsets.ISO_8859_1)
            }
            // The cursor's index drives the loops below. In the byte-driven loop it is moved only
            // by the reflective call at the end of each step, never by an explicit increment.
            val cursor = CipherState()
            // meta needs at least four entries, in this order: the start offset into the table,
            // the slice length, the amount subtracted from each char, and the left-rotation count.
            val charOffset = meta!![0]
            val charLen = meta[1]
            val transformMode = meta[2]
            val rotationAmount = meta[3]
            // When charTable is null, the mapping is skipped and the arraycopy below receives a
            // null source, so System.arraycopy throws NullPointerException.
            var source = charTable
            if (source != null) {
                val table: CharArray = source
                val step = flowB + 55
                flowA = step % 128
                val length = table.size
                // Writing into a new array leaves charTable untouched. As a result, every call
                // repeats the mapping over the whole table, not only over the slice it keeps.
                val mapped = CharArray(length)
                var i = 0
                while (i < length) {
                    val toggle = flowB + 9
                    flowA = toggle % 128
                    if (toggle % 2 != 0) {
                        val current = table[i]
                        val value = try {
                            var method = ReflectionCache.lookup(923306986)
                            if (method == null) {
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                // On a cache miss, the function is resolved from descriptor
                                // arguments plus a single Int parameter type. It is then invoked
                                // statically with the char code, and its Char result is stored at
                                // the same index.
                                method = ReflectionCache.resolve(
                                    (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 71980,
                                    (TextUtils.lastIndexOf("", '0') + 1).toChar(),
                                    (android.os.Process.myTid() shr 22) + 20,
                                    -2078385219,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mapped[i] = value
                        continue
                    }
                    // Each table character is passed by its code to the resolved static function,
                    // and the returned Char replaces it at the same index before the index
                    // advances.
                    val current = table[i]
                    val value = try {
                        var method = ReflectionCache.lookup(923306986)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            method = ReflectionCache.resolve(
                                71980 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                20 - Color.alpha(0),
                                -2078385219,
                                false,
                                "",
                                arrayOf<Class<*>>(Int::class.java)
                            )
                        }
                        (method as Method).invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[i] = value
                    i++
                }
                source = mapped
            }
            // Only charLen characters starting at charOffset are kept. If charOffset + charLen
            // runs past the mapped table, arraycopy throws IndexOutOfBoundsException.
            var work = CharArray(charLen)
            System.arraycopy(source, charOffset, work, 0, charLen)
            // The matching byte picks one of two resolved two-argument functions to rewrite each
            // kept character. The previously produced character is passed as the second argument,
            // so each output char depends on all the ones before it.
            if (bytes != null) {
                val step = flowB + 121
                flowA = step % 128
                val decoded: CharArray
                var previous: Char
                // The parity of step changes only the starting value of previous, 1 or 0, which
                // the first position receives as its chained argument.
                if (step % 2 != 0) {
                    decoded = CharArray(charLen)
                    cursor.index = 0
                    previous = '\u0001'
                } else {
                    decoded = CharArray(charLen)
                    cursor.index = 0
                    previous = '\u0000'
                }
                // bytes must hold at least charLen entries, because bytes[cursor.index] is read at
                // every position up to charLen - 1.
                while (cursor.index < charLen) {
                    val toggle = flowA + 27
                    flowB = toggle % 128
                    // With an even toggle, a byte of 0 selects the first function; with an odd
                    // toggle, a byte of 1 selects it. Any other byte goes to the second function.
                    // For example, toggle 28 with byte 0 picks the first function, and toggle 29
                    // with byte 0 picks the second.
                    if (if (toggle % 2 == 0) bytes[cursor.index] == 0.toByte() else bytes[cursor.index] == 1.toByte()) {
                        val position = cursor.index
                        val current = work[cursor.index]
                        val value = try {
                            var method = ReflectionCache.lookup(-1245825082)
                            if (method == null) {
                                val uptime = SystemClock.uptimeMillis()
                                method = ReflectionCache.resolve(
                                    63553 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1),
                                    TextUtils.indexOf("", "", 0).toChar(),
                                    26 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                    111732625,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    } else {
                        val position = cursor.index
                        val current = work[cursor.index]
                        val value = try {
                            var method = ReflectionCache.lookup(-1509337987)
                            if (method == null) {
                                method = ReflectionCache.resolve(
                                    TextUtils.getOffsetBefore("", 0) + 69165,
                                    ((android.os.Process.myTid() shr 22) + 2041).toChar(),
                                    22 - Drawable.resolveOpacity(0, 0),
                                    354386986,
                                    false,
                                    "",
                                    arrayOf<Class<*>>(Int::class.java, Int::class.java)
                                )
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                    }
                    // Carrying this output forward chains the positions, so changing one byte or
                    // one kept character changes every character after it.
                    previous = decoded[cursor.index]
                    // This call receives the cursor twice and is the only step in the loop that
                    // moves cursor.index. If it stopped advancing the index, the loop would not
                    // end. Its name argument comes from decodeText(0, 0, 0).
                    try {
                        var method = ReflectionCache.lookup(-1058168941)
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            method = ReflectionCache.resolve(
                                Color.argb(0, 0, 0, 0) + 1759,
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 22,
                                1945849796,
                                false,
                                decodeText(0, 0, 0),
                                arrayOf<Class<*>>(Any::class.java, Any::class.java)
                            )
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // From here on, work holds the chained output, and rotation, reversal and
                // subtraction all act on it.
                work = decoded
            }
            // Rotates left by rotationAmount. With "abcde" and 2, the first two chars move to the
            // end and the rest shift to the front, giving "cdeab". A rotationAmount larger than
            // charLen makes the copies throw.
            if (rotationAmount > 0) {
                val tempBuffer = CharArray(charLen)
                System.arraycopy(work, 0, tempBuffer, 0, charLen)
                System.arraycopy(tempBuffer, 0, work, charLen - rotationAmount, rotationAmount)
                System.arraycopy(tempBuffer, rotationAmount, work, 0, charLen - rotationAmount)
            }
            // Reversal runs after rotation, so "cdeab" becomes "baedc". Doing these two steps in
            // the other order would give a different string.
            if (initialMode) {
                val reversed = CharArray(charLen)
                cursor.index = 0
                while (cursor.index < charLen) {
                    reversed[cursor.index] = work[charLen - cursor.index - 1]
                    cursor.index++
                }
                work = reversed
            }
            // Subtraction is applied last, to the rotated and possibly reversed chars. With
            // meta[2] = 3, 'd' (100) becomes 'a' (97). A code smaller than the amount wraps
            // around, because toChar keeps only the low 16 bits.
            if (transformMode > 0) {
                cursor.index = 0
                val step = flowA + 3
                flowB = step % 128
                while (cursor.index < charLen) {
                    work[cursor.index] = (work[cursor.index].code - meta[2]).toChar()
                    cursor.index++
                }
            }
            // The result goes back through out because the function returns Unit; callers read
            // out[0] and cast it to String.
            out[0] = String(work)
        }

        // Rebuilds a byte string from the data table, walking it from the given position.
        private fun decodeSlice(position: Int, seed: Short, lastIndex: Short, out: Array<Any?>) {
            val table = dataBytes
            // The first output byte is seed + 44, truncated to 8 bits when written. count =
            // lastIndex + 1 bytes are produced, so lastIndex must be at least 0 for the first
            // write to fit.
            var value = seed + 44
            val count = lastIndex + 1
            // tableIndex is incremented before each use, so the first table byte read is at 611 -
            // position. Position 419 reads from index 192 upward, and position 438 (keyBase or
            // 0x1b0) reads from 173 upward.
            var tableIndex = 610 - position
            val output = ByteArray(count)
            var written = 0
            if (table == null) {
                value = count + -value + 1
            }
            // The loop returns as soon as count bytes are written, so it reads count - 1 table
            // bytes. The last one read, at 609 - position + count, must stay below 649.
            while (true) {
                tableIndex++
                val nextWritten = written + 1
                output[written] = value.toByte()
                if (nextWritten == count) {
                    // ISO-8859-1 maps each byte to one char with a code from 0 to 255, so the
                    // string has exactly count chars.
                    out[0] = String(output, Charsets.ISO_8859_1)
                    return
                }
                // Each next byte is the previous value minus the table byte plus 1. For example, a
                // previous value of 106 and a table byte of 5 give 102.
                value = value + -table!![tableIndex] + 1
                written = nextWritten
            }
        }

        /**
         * Sets the delta table that decodeText reads, along with encodedKey. It has to run before
         * any call to decodeText.
         */
        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            encodedKey = 107
        }

        /**
         * Copies 649 bytes into dataBytes, so the source string must encode to at least 649
         * ISO-8859-1 bytes or arraycopy throws. It also sets keyBase to 6, which every entry point
         * ORs into its decodeSlice arguments.
         */
        @JvmStatic
        fun Dashboard() {
            val bytes = ByteArray(649)
            System.arraycopy("".toByteArray(Charsets.ISO_8859_1), 0, bytes, 0, 649)
            dataBytes = bytes
            keyBase = 6
        }

        /**
         * Sets charTable, which decodeString maps and slices on every call.
         */
        @JvmStatic
        fun Build() {
            charTable = charArrayOf()
        }

        /**
         * Produces 1 - lengthSeed * 3 bytes. It starts at 67 - baseKey * 4 and, for each later
         * byte, adds the next encodedBytes delta read from index 4 - variant * 4 upward. With (0,
         * 0, 0), as decodeString passes it, the length is 1, so it returns a one-char string with
         * code 67 without reading the table. A lengthSeed of 1 gives a length of -2, and ByteArray
         * then throws NegativeArraySizeException.
         */
        private fun decodeText(variant: Byte, lengthSeed: Int, baseKey: Short): String {
            val table = encodedBytes
            var tableIndex = 4 - variant * 4
            val length = 1 - lengthSeed * 3
            var value = 67 - baseKey * 4
            val output = ByteArray(length)
            var written = 0
            if (table == null) {
                var nextIndex = tableIndex
                nextIndex++
                value = tableIndex + length
                tableIndex = nextIndex
            }
            while (true) {
                val nextWritten = written + 1
                output[written] = value.toByte()
                if (nextWritten == length) {
                    return String(output, Charsets.ISO_8859_1)
                }
                val delta = table!![tableIndex]
                tableIndex++
                value = delta + value
                written = nextWritten
            }
        }
    }

    // Runs the decoded opcode sequence through the interpreter frame; it only leaves by throwing.
    private fun unimplemented(): Void? {
        // The frame holds only this provider, and the opcodes built below run against it.
        val frame = InterpreterFrame(this)
        val data = dataBytes!!
        val receiverOut = arrayOfNulls<Any>(1)
        // The receiver string comes from decodeSlice at a position given by the negated byte at
        // index 452. The entry points build their opcodes the same way and differ mainly in this
        // first decodeSlice call and in their dispatch cases.
        decodeSlice((-data[452]).toShort().toInt(), data[50].toShort(), data[262].toShort(), receiverOut)
        val receiver = receiverOut[0] as String
        val key = keyBase
        val argumentOut = arrayOfNulls<Any>(1)
        // This argument string is passed to the reflectively found method below; every entry point
        // decodes it from the same table bytes.
        decodeSlice((key or 0x1b0).toShort().toInt(), data[6].toShort(), data[6].toShort(), argumentOut)
        val argument = argumentOut[0] as String
        // The owner class and the parameter type come from decodeSlice calls with identical
        // arguments, so they name the same class. The named method is invoked on the receiver with
        // the argument, and its result must be an array or the cast fails.
        val rawValues = try {
            val ownerOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), ownerOut)
            val ownerClass = Class.forName(ownerOut[0] as String)
            val nameOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1a1).toShort().toInt(), data[1].toShort(), data[188].toShort(), nameOut)
            val methodName = nameOut[0] as String
            val typeOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), typeOut)
            val parameterType = Class.forName(typeOut[0] as String)
            ownerClass.getMethod(methodName, parameterType).invoke(receiver, argument) as Array<*>
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Each array element becomes an Int in two steps: a static method of a named class
        // converts it, then a no-argument getter on the result returns the int. The converter and
        // value classes come from identical decodeSlice calls, and every name is rebuilt again for
        // each element.
        val opcodes = IntArray(rawValues.size)
        var index = 0
        while (index < rawValues.size) {
            val rawValue = rawValues[index]
            val opcode = try {
                val loopKey = keyBase
                val table = dataBytes
                val converterOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table!![204].toShort(), converterOut)
                val converterClass = Class.forName(converterOut[0] as String)
                val converterNameOut = arrayOfNulls<Any>(1)
                decodeSlice(403, (table[265] - 1).toByte().toShort(), loopKey.toShort(), converterNameOut)
                val converterName = converterNameOut[0] as String
                val typeOut = arrayOfNulls<Any>(1)
                decodeSlice((loopKey or 0x1b0).toShort().toInt(), (loopKey or 0x38).toByte().toShort(), table[364].toShort(), typeOut)
                val parameterType = Class.forName(typeOut[0] as String)
                val converted = converterClass.getMethod(converterName, parameterType).invoke(null, rawValue)
                val valueOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table[204].toShort(), valueOut)
                val valueClass = Class.forName(valueOut[0] as String)
                val getterOut = arrayOfNulls<Any>(1)
                decodeSlice(397, (-table[177]).toByte().toShort(), table[8].toShort(), getterOut)
                valueClass.getMethod(getterOut[0] as String).invoke(converted) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            opcodes[index] = opcode
            index++
        }
        // next is fixed before execute runs. A case that does not continue therefore falls through
        // to pc + 1, and so does any result without a case. A pc at or beyond opcodes.size throws
        // ArrayIndexOutOfBoundsException.
        var pc = 0
        while (true) {
            val next = pc + 1
            when (frame.execute(opcodes[pc])) {
                -8 -> {
                    // Jump cases set pc and continue, which skips the default advance to next.
                    pc = 1
                    continue
                }
                -7 -> {
                    // After execute(29), objectRegister is thrown. It must hold a Throwable, or
                    // the cast fails with ClassCastException instead.
                    frame.execute(29)
                    throw frame.objectRegister as Throwable
                }
                -6 -> {
                    // Setting argCount to 1 and then calling execute(3) and execute(4) produces
                    // the single object argument that is read from objectRegister. Every case that
                    // takes arguments here uses this same prologue.
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    val target = frame.objectRegister
                    val instance = try {
                        val table = dataBytes
                        val first = table!![6].toShort()
                        val second = (-table[620]).toShort()
                        val ownerOut = arrayOfNulls<Any>(1)
                        // The owner class name is rebuilt from position first with seed first or
                        // 0x3e. The declared constructor that takes one parameter of the decoded
                        // type is called with target.
                        decodeSlice(first.toInt(), (first.toInt() or 0x3e).toByte().toShort(), second, ownerOut)
                        val ownerClass = Class.forName(ownerOut[0] as String)
                        val innerKey = keyBase
                        val typeOut = arrayOfNulls<Any>(1)
                        decodeSlice((innerKey or 0x1b0).toShort().toInt(), (innerKey or 0x38).toByte().toShort(), table[364].toShort(), typeOut)
                        val parameterType = Class.forName(typeOut[0] as String)
                        ownerClass.getDeclaredConstructor(parameterType).newInstance(target)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Setting objectResult and then calling execute(1) hands an object back to the
                    // running program. Cases that produce a long use longResult with execute(5)
                    // instead.
                    frame.objectResult = instance
                    frame.execute(1)
                }
                -5 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    val target = frame.objectRegister
                    val value = try {
                        val innerKey = keyBase
                        val table = dataBytes
                        val ownerOut = arrayOfNulls<Any>(1)
                        decodeSlice((innerKey or 0x1b0).toShort().toInt(), (innerKey or 0x38).toByte().toShort(), table!![364].toShort(), ownerOut)
                        val ownerClass = Class.forName(ownerOut[0] as String)
                        val nameSeed = table[42]
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeSlice(nameSeed.toInt(), (-table[177]).toByte().toShort(), nameSeed.toShort(), nameOut)
                        // Calls a no-argument method, named from the table, on the object taken
                        // from the frame, and returns whatever it yields.
                        ownerClass.getMethod(nameOut[0] as String).invoke(target)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.objectResult = value
                    frame.execute(1)
                }
                -4 -> {
                    // The three arguments are read in a fixed order: an int flag via execute(23),
                    // then the encoded string and the meta array via two execute(4) calls. This
                    // order must match the order in which the program supplies them.
                    frame.argCount = 3
                    frame.execute(3)
                    frame.execute(23)
                    val reverse = frame.intRegister != 0
                    frame.execute(4)
                    val encoded = frame.objectRegister as String?
                    frame.execute(4)
                    val meta = frame.objectRegister as IntArray?
                    val out = arrayOfNulls<Any>(1)
                    // A non-zero flag makes decodeString reverse the slice after rotating it.
                    decodeString(reverse, encoded, meta, out)
                    frame.objectResult = out[0] as String
                    frame.execute(1)
                }
                -3 -> {
                    // Returns fresh constants to the program: here an empty IntArray, and in the
                    // next case an empty string.
                    frame.objectResult = IntArray(0)
                    frame.execute(1)
                }
                -2 -> {
                    frame.objectResult = ""
                    frame.execute(1)
                }
                -1 -> {
                    // Jumps straight to opcode 8.
                    pc = 8
                    continue
                }
            }
            pc = next
        }
    }

    /**
     * Builds a frame from the query arguments and runs its own opcode list. No dispatch case
     * returns, so the method ends only with an exception raised in a case or in frame.execute.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor? {
        val frame = InterpreterFrame(this, uri, projection, selection, selectionArgs, sortOrder)
        val data = dataBytes!!
        val receiverOut = arrayOfNulls<Any>(1)
        // Position 133 makes the first table read happen at index 478, and this receiver string is
        // what gives query an opcode list different from the other entry points.
        decodeSlice(133, data[50].toShort(), (-data[451]).toShort(), receiverOut)
        val receiver = receiverOut[0] as String
        val key = keyBase
        val argumentOut = arrayOfNulls<Any>(1)
        decodeSlice((key or 0x1b0).toShort().toInt(), data[6].toShort(), data[6].toShort(), argumentOut)
        val argument = argumentOut[0] as String
        // Same reflective array fetch as the other entry points: the owner class and parameter
        // type are one decoded name, and the method name comes from position keyBase or 0x1a1,
        // which is 423.
        val rawValues = try {
            val ownerOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), ownerOut)
            val ownerClass = Class.forName(ownerOut[0] as String)
            val nameOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1a1).toShort().toInt(), data[1].toShort(), data[188].toShort(), nameOut)
            val methodName = nameOut[0] as String
            val typeOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), typeOut)
            val parameterType = Class.forName(typeOut[0] as String)
            ownerClass.getMethod(methodName, parameterType).invoke(receiver, argument) as Array<*>
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // The opcodes are rebuilt on every call through the same two-step reflective conversion,
        // so each query pays for one name rebuild per element.
        val opcodes = IntArray(rawValues.size)
        var index = 0
        while (index < rawValues.size) {
            val rawValue = rawValues[index]
            val opcode = try {
                val loopKey = keyBase
                val table = dataBytes
                val converterOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table!![204].toShort(), converterOut)
                val converterClass = Class.forName(converterOut[0] as String)
                val converterNameOut = arrayOfNulls<Any>(1)
                decodeSlice(403, (table[265] - 1).toByte().toShort(), loopKey.toShort(), converterNameOut)
                val converterName = converterNameOut[0] as String
                val typeOut = arrayOfNulls<Any>(1)
                decodeSlice((loopKey or 0x1b0).toShort().toInt(), (loopKey or 0x38).toByte().toShort(), table[364].toShort(), typeOut)
                val parameterType = Class.forName(typeOut[0] as String)
                val converted = converterClass.getMethod(converterName, parameterType).invoke(null, rawValue)
                val valueOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table[204].toShort(), valueOut)
                val valueClass = Class.forName(valueOut[0] as String)
                val getterOut = arrayOfNulls<Any>(1)
                decodeSlice(397, (-table[177]).toByte().toShort(), table[8].toShort(), getterOut)
                valueClass.getMethod(getterOut[0] as String).invoke(converted) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            opcodes[index] = opcode
            index++
        }
        // Only -5 to -1 have cases here; any other result advances to the next opcode.
        var pc = 0
        while (true) {
            val next = pc + 1
            when (frame.execute(opcodes[pc])) {
                -5 -> {
                    pc = 1
                    continue
                }
                -4 -> {
                    frame.execute(29)
                    throw frame.objectRegister as Throwable
                }
                -3 -> {
                    // Case -3 instantiates a class named by decodeSlice through its no-argument
                    // declared constructor and hands the instance to the frame.
                    val instance = try {
                        val innerKey = keyBase
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeSlice((innerKey or 0xa0).toShort().toInt(), (innerKey or 0x39).toByte().toShort(), dataBytes!![457].toShort(), nameOut)
                        Class.forName(nameOut[0] as String).getDeclaredConstructor().newInstance()
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.objectResult = instance
                    frame.execute(1)
                }
                -2 -> {
                    // Case -2 reads a provider from the frame and calls unimplemented on it. That
                    // method has no normal exit, so this case always ends with its exception, and
                    // the objectResult assignment is never reached.
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    frame.objectResult = (frame.objectRegister as TtpContentProvider).unimplemented()
                    frame.execute(1)
                }
                -1 -> {
                    // Jumps to opcode 6.
                    pc = 6
                    continue
                }
            }
            pc = next
        }
    }

    /**
     * Same flow as query, but the frame carries the update arguments and the receiver position is
     * the byte at index 181. No case returns, so it too leaves only through an exception.
     */
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val frame = InterpreterFrame(this, uri, values, selection, selectionArgs)
        val data = dataBytes!!
        val receiverOut = arrayOfNulls<Any>(1)
        // Only this receiver differs from the other entry points; the argument and the fetch below
        // use the same positions as all of them.
        decodeSlice(data[181].toInt(), data[50].toShort(), data[212].toShort(), receiverOut)
        val receiver = receiverOut[0] as String
        val key = keyBase
        val argumentOut = arrayOfNulls<Any>(1)
        decodeSlice((key or 0x1b0).toShort().toInt(), data[6].toShort(), data[6].toShort(), argumentOut)
        val argument = argumentOut[0] as String
        val rawValues = try {
            val ownerOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), ownerOut)
            val ownerClass = Class.forName(ownerOut[0] as String)
            val nameOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1a1).toShort().toInt(), data[1].toShort(), data[188].toShort(), nameOut)
            val methodName = nameOut[0] as String
            val typeOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), typeOut)
            val parameterType = Class.forName(typeOut[0] as String)
            ownerClass.getMethod(methodName, parameterType).invoke(receiver, argument) as Array<*>
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // The opcode array is as long as the reflectively returned array, and each entry is
        // converted as described for the other entry points.
        val opcodes = IntArray(rawValues.size)
        var index = 0
        while (index < rawValues.size) {
            val rawValue = rawValues[index]
            val opcode = try {
                val loopKey = keyBase
                val table = dataBytes
                val converterOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table!![204].toShort(), converterOut)
                val converterClass = Class.forName(converterOut[0] as String)
                val converterNameOut = arrayOfNulls<Any>(1)
                decodeSlice(403, (table[265] - 1).toByte().toShort(), loopKey.toShort(), converterNameOut)
                val converterName = converterNameOut[0] as String
                val typeOut = arrayOfNulls<Any>(1)
                decodeSlice((loopKey or 0x1b0).toShort().toInt(), (loopKey or 0x38).toByte().toShort(), table[364].toShort(), typeOut)
                val parameterType = Class.forName(typeOut[0] as String)
                val converted = converterClass.getMethod(converterName, parameterType).invoke(null, rawValue)
                val valueOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table[204].toShort(), valueOut)
                val valueClass = Class.forName(valueOut[0] as String)
                val getterOut = arrayOfNulls<Any>(1)
                decodeSlice(397, (-table[177]).toByte().toShort(), table[8].toShort(), getterOut)
                valueClass.getMethod(getterOut[0] as String).invoke(converted) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            opcodes[index] = opcode
            index++
        }
        // The cases mirror query's: -5 and -1 jump, -4 throws, -3 creates an instance, and -2
        // calls unimplemented.
        var pc = 0
        while (true) {
            val next = pc + 1
            when (frame.execute(opcodes[pc])) {
                -5 -> {
                    pc = 1
                    continue
                }
                -4 -> {
                    frame.execute(29)
                    throw frame.objectRegister as Throwable
                }
                -3 -> {
                    // The class name uses position keyBase or 0xa0, which is 166, so the first
                    // table read is at 445.
                    val instance = try {
                        val innerKey = keyBase
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeSlice((innerKey or 0xa0).toShort().toInt(), (innerKey or 0x39).toByte().toShort(), dataBytes!![457].toShort(), nameOut)
                        Class.forName(nameOut[0] as String).getDeclaredConstructor().newInstance()
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.objectResult = instance
                    frame.execute(1)
                }
                -2 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    // The cast requires the frame's object to be a TtpContentProvider; any other
                    // type throws ClassCastException.
                    frame.objectResult = (frame.objectRegister as TtpContentProvider).unimplemented()
                    frame.execute(1)
                }
                -1 -> {
                    pc = 6
                    continue
                }
            }
            pc = next
        }
    }

    /**
     * Delete runs the same interpreter with the uri, selection and selection arguments in the
     * frame, and like query it has no returning case.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val frame = InterpreterFrame(this, uri, selection, selectionArgs)
        val data = dataBytes!!
        val receiverOut = arrayOfNulls<Any>(1)
        // Position 83 makes the first table read happen at index 528.
        decodeSlice(83, data[50].toShort(), data[356].toShort(), receiverOut)
        val receiver = receiverOut[0] as String
        val key = keyBase
        val argumentOut = arrayOfNulls<Any>(1)
        decodeSlice((key or 0x1b0).toShort().toInt(), data[6].toShort(), data[6].toShort(), argumentOut)
        val argument = argumentOut[0] as String
        val rawValues = try {
            val ownerOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), ownerOut)
            val ownerClass = Class.forName(ownerOut[0] as String)
            val nameOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1a1).toShort().toInt(), data[1].toShort(), data[188].toShort(), nameOut)
            val methodName = nameOut[0] as String
            val typeOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), typeOut)
            val parameterType = Class.forName(typeOut[0] as String)
            ownerClass.getMethod(methodName, parameterType).invoke(receiver, argument) as Array<*>
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Opcodes are rebuilt per call, element by element, through the named converter and
        // getter.
        val opcodes = IntArray(rawValues.size)
        var index = 0
        while (index < rawValues.size) {
            val rawValue = rawValues[index]
            val opcode = try {
                val loopKey = keyBase
                val table = dataBytes
                val converterOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table!![204].toShort(), converterOut)
                val converterClass = Class.forName(converterOut[0] as String)
                val converterNameOut = arrayOfNulls<Any>(1)
                decodeSlice(403, (table[265] - 1).toByte().toShort(), loopKey.toShort(), converterNameOut)
                val converterName = converterNameOut[0] as String
                val typeOut = arrayOfNulls<Any>(1)
                decodeSlice((loopKey or 0x1b0).toShort().toInt(), (loopKey or 0x38).toByte().toShort(), table[364].toShort(), typeOut)
                val parameterType = Class.forName(typeOut[0] as String)
                val converted = converterClass.getMethod(converterName, parameterType).invoke(null, rawValue)
                val valueOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table[204].toShort(), valueOut)
                val valueClass = Class.forName(valueOut[0] as String)
                val getterOut = arrayOfNulls<Any>(1)
                decodeSlice(397, (-table[177]).toByte().toShort(), table[8].toShort(), getterOut)
                valueClass.getMethod(getterOut[0] as String).invoke(converted) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            opcodes[index] = opcode
            index++
        }
        // The dispatch cases match query's, with the same jump targets of 1 and 6.
        var pc = 0
        while (true) {
            val next = pc + 1
            when (frame.execute(opcodes[pc])) {
                -5 -> {
                    pc = 1
                    continue
                }
                -4 -> {
                    frame.execute(29)
                    throw frame.objectRegister as Throwable
                }
                -3 -> {
                    // A new instance is created on every call to this case; nothing is cached
                    // between calls.
                    val instance = try {
                        val innerKey = keyBase
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeSlice((innerKey or 0xa0).toShort().toInt(), (innerKey or 0x39).toByte().toShort(), dataBytes!![457].toShort(), nameOut)
                        Class.forName(nameOut[0] as String).getDeclaredConstructor().newInstance()
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.objectResult = instance
                    frame.execute(1)
                }
                -2 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    // Always ends by propagating the exception from unimplemented, because that
                    // method never returns normally.
                    frame.objectResult = (frame.objectRegister as TtpContentProvider).unimplemented()
                    frame.execute(1)
                }
                -1 -> {
                    pc = 6
                    continue
                }
            }
            pc = next
        }
    }

    /**
     * Insert follows the same path, with the uri and values in the frame, and leaves only by an
     * exception.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        val frame = InterpreterFrame(this, uri, values)
        val data = dataBytes!!
        val receiverOut = arrayOfNulls<Any>(1)
        // Position 105 makes the first table read happen at index 506; the length comes from the
        // byte at index 175.
        decodeSlice(105, data[50].toShort(), data[175].toShort(), receiverOut)
        val receiver = receiverOut[0] as String
        val key = keyBase
        val argumentOut = arrayOfNulls<Any>(1)
        decodeSlice((key or 0x1b0).toShort().toInt(), data[6].toShort(), data[6].toShort(), argumentOut)
        val argument = argumentOut[0] as String
        val rawValues = try {
            val ownerOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), ownerOut)
            val ownerClass = Class.forName(ownerOut[0] as String)
            val nameOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1a1).toShort().toInt(), data[1].toShort(), data[188].toShort(), nameOut)
            val methodName = nameOut[0] as String
            val typeOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), typeOut)
            val parameterType = Class.forName(typeOut[0] as String)
            ownerClass.getMethod(methodName, parameterType).invoke(receiver, argument) as Array<*>
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Each opcode comes from the getter's Int result for the matching array element.
        val opcodes = IntArray(rawValues.size)
        var index = 0
        while (index < rawValues.size) {
            val rawValue = rawValues[index]
            val opcode = try {
                val loopKey = keyBase
                val table = dataBytes
                val converterOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table!![204].toShort(), converterOut)
                val converterClass = Class.forName(converterOut[0] as String)
                val converterNameOut = arrayOfNulls<Any>(1)
                decodeSlice(403, (table[265] - 1).toByte().toShort(), loopKey.toShort(), converterNameOut)
                val converterName = converterNameOut[0] as String
                val typeOut = arrayOfNulls<Any>(1)
                decodeSlice((loopKey or 0x1b0).toShort().toInt(), (loopKey or 0x38).toByte().toShort(), table[364].toShort(), typeOut)
                val parameterType = Class.forName(typeOut[0] as String)
                val converted = converterClass.getMethod(converterName, parameterType).invoke(null, rawValue)
                val valueOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table[204].toShort(), valueOut)
                val valueClass = Class.forName(valueOut[0] as String)
                val getterOut = arrayOfNulls<Any>(1)
                decodeSlice(397, (-table[177]).toByte().toShort(), table[8].toShort(), getterOut)
                valueClass.getMethod(getterOut[0] as String).invoke(converted) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            opcodes[index] = opcode
            index++
        }
        // The dispatch cases and jump targets are the same as in query and delete.
        var pc = 0
        while (true) {
            val next = pc + 1
            when (frame.execute(opcodes[pc])) {
                -5 -> {
                    pc = 1
                    continue
                }
                -4 -> {
                    frame.execute(29)
                    throw frame.objectRegister as Throwable
                }
                -3 -> {
                    val instance = try {
                        val innerKey = keyBase
                        val nameOut = arrayOfNulls<Any>(1)
                        // The seed is keyBase or 0x39, which is 63, and the length is taken from
                        // the byte at index 457.
                        decodeSlice((innerKey or 0xa0).toShort().toInt(), (innerKey or 0x39).toByte().toShort(), dataBytes!![457].toShort(), nameOut)
                        Class.forName(nameOut[0] as String).getDeclaredConstructor().newInstance()
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.objectResult = instance
                    frame.execute(1)
                }
                -2 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    // The instance whose unimplemented runs is whatever object the program
                    // supplies, not necessarily this one.
                    frame.objectResult = (frame.objectRegister as TtpContentProvider).unimplemented()
                    frame.execute(1)
                }
                -1 -> {
                    pc = 6
                    continue
                }
            }
            pc = next
        }
    }

    /**
     * The only entry point that can return normally: case -15 returns true when the final int
     * register is non-zero. Its receiver position is keyBase or 0x259, which is 607, so the first
     * table read happens at index 4, and the length comes from the byte at index 50 ORed with
     * 0xa8.
     */
    override fun onCreate(): Boolean {
        val frame = InterpreterFrame(this)
        val key = keyBase
        val data = dataBytes!!
        val receiverOut = arrayOfNulls<Any>(1)
        decodeSlice((key or 0x259).toShort().toInt(), data[50].toShort(), (data[50].toInt() or 0xa8).toShort(), receiverOut)
        val receiver = receiverOut[0] as String
        val argumentOut = arrayOfNulls<Any>(1)
        decodeSlice((key or 0x1b0).toShort().toInt(), data[6].toShort(), data[6].toShort(), argumentOut)
        val argument = argumentOut[0] as String
        val rawValues = try {
            val ownerOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), ownerOut)
            val ownerClass = Class.forName(ownerOut[0] as String)
            val nameOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1a1).toShort().toInt(), data[1].toShort(), data[188].toShort(), nameOut)
            val methodName = nameOut[0] as String
            val typeOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), typeOut)
            val parameterType = Class.forName(typeOut[0] as String)
            ownerClass.getMethod(methodName, parameterType).invoke(receiver, argument) as Array<*>
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // The opcodes are built the same way as in the other entry points, just from a different
        // receiver string.
        val opcodes = IntArray(rawValues.size)
        var index = 0
        while (index < rawValues.size) {
            val rawValue = rawValues[index]
            val opcode = try {
                val loopKey = keyBase
                val table = dataBytes
                val converterOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table!![204].toShort(), converterOut)
                val converterClass = Class.forName(converterOut[0] as String)
                val converterNameOut = arrayOfNulls<Any>(1)
                decodeSlice(403, (table[265] - 1).toByte().toShort(), loopKey.toShort(), converterNameOut)
                val converterName = converterNameOut[0] as String
                val typeOut = arrayOfNulls<Any>(1)
                decodeSlice((loopKey or 0x1b0).toShort().toInt(), (loopKey or 0x38).toByte().toShort(), table[364].toShort(), typeOut)
                val parameterType = Class.forName(typeOut[0] as String)
                val converted = converterClass.getMethod(converterName, parameterType).invoke(null, rawValue)
                val valueOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table[204].toShort(), valueOut)
                val valueClass = Class.forName(valueOut[0] as String)
                val getterOut = arrayOfNulls<Any>(1)
                decodeSlice(397, (-table[177]).toByte().toShort(), table[8].toShort(), getterOut)
                valueClass.getMethod(getterOut[0] as String).invoke(converted) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            opcodes[index] = opcode
            index++
        }
        // This dispatch has cases -25 to -1, covering jumps, conditional jumps, state-flag
        // updates, reflective calls and the single return.
        var pc = 0
        while (true) {
            val next = pc + 1
            when (frame.execute(opcodes[pc])) {
                -25 -> {
                    pc = 1
                    continue
                }
                -24 -> {
                    pc = 52
                    continue
                }
                -23 -> {
                    // A conditional jump: when execute(28) leaves 0 in intRegister, pc goes to 51;
                    // otherwise it falls through to the next opcode.
                    frame.execute(28)
                    if (frame.intRegister == 0) {
                        pc = 51
                        continue
                    }
                }
                -22 -> {
                    // Stores the single int argument in the static stateFlagB, which case -16
                    // later uses as an argument count.
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(23)
                    stateFlagB = frame.intRegister
                }
                -21 -> {
                    // Uses stateFlagA, set in case -17 or still 0 from init, as the argument count
                    // for execute(18).
                    frame.argCount = stateFlagA
                    frame.execute(18)
                }
                -20 -> {
                    pc = 27
                    continue
                }
                -19 -> {
                    pc = 40
                    continue
                }
                -18 -> {
                    // Another conditional jump, to opcode 39 when execute(24) leaves 0.
                    frame.execute(24)
                    if (frame.intRegister == 0) {
                        pc = 39
                        continue
                    }
                }
                -17 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(23)
                    stateFlagA = frame.intRegister
                }
                -16 -> {
                    frame.argCount = stateFlagB
                    frame.execute(18)
                }
                -15 -> {
                    // The only exit that is not an exception: it maps the int register to a
                    // Boolean, so any non-zero value gives true.
                    frame.execute(16)
                    return frame.intRegister != 0
                }
                -14 -> {
                    pc = 41
                    continue
                }
                -13 -> {
                    pc = 29
                    continue
                }
                -12 -> {
                    // Reads a long via execute(9) and passes it to a static method that takes a
                    // Long, found on a class named by decodeSlice, then returns the Long through
                    // longResult and execute(5). The method name uses position keyBase or 0xd1,
                    // which is 215, so reading starts at index 396.
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(9)
                    val longArgument = frame.longRegister
                    val converted = try {
                        val innerKey = keyBase
                        val table = dataBytes
                        val ownerOut = arrayOfNulls<Any>(1)
                        decodeSlice(234, (innerKey or 0x39).toByte().toShort(), table!![236].toShort(), ownerOut)
                        val ownerClass = Class.forName(ownerOut[0] as String)
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeSlice((innerKey or 0xd1).toShort().toInt(), (-table[418]).toByte().toShort(), (-table[201]).toShort(), nameOut)
                        ownerClass.getMethod(nameOut[0] as String, Long::class.java).invoke(null, longArgument) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.longResult = converted
                    frame.execute(5)
                }
                -11 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(9)
                    val longArgument = frame.longRegister
                    val converted = try {
                        // maskByte is 6 or 0x39, which is 63. Its last-index argument, 63 and
                        // 0xed, is 45, so the class name has 46 chars, read from position 296
                        // starting at table index 315.
                        val maskByte = (keyBase or 0x39).toByte()
                        val ownerOut = arrayOfNulls<Any>(1)
                        decodeSlice(296, maskByte.toShort(), (maskByte.toInt() and 0xed).toShort(), ownerOut)
                        val ownerClass = Class.forName(ownerOut[0] as String)
                        val nameSeed = dataBytes!![211].toShort()
                        val nameOut = arrayOfNulls<Any>(1)
                        // The method name uses seed 57 with a length from the byte at index 211;
                        // the method must be static and take one Long, returning a Long.
                        decodeSlice(251, 57, nameSeed, nameOut)
                        ownerClass.getMethod(nameOut[0] as String, Long::class.java).invoke(null, longArgument) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.longResult = converted
                    frame.execute(5)
                }
                -10 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    val target = frame.objectRegister
                    val value = try {
                        // Invokes on target a no-parameter method resolved with the name Dashboard
                        // and hands its result to the frame.
                        var method = ReflectionCache.lookup(584646475)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                (KeyEvent.getMaxKeyCode() shr 16) + 49770,
                                (63772 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                View.getDefaultSize(0, 0) + 23,
                                -1848758500,
                                false,
                                "Dashboard",
                                arrayOf<Class<*>>()
                            )
                        }
                        (method as Method).invoke(target)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.objectResult = value
                    frame.execute(1)
                }
                -9 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    val target = frame.objectRegister
                    val value = try {
                        // Does the same with a method resolved with the name Build; a void
                        // method's null result is still handed back through execute(1).
                        var method = ReflectionCache.lookup(-577177329)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                ImageFormat.getBitsPerPixel(0) + 49833,
                                Color.blue(0).toChar(),
                                KeyEvent.keyCodeFromString("") + 23,
                                1854810456,
                                false,
                                "Build",
                                arrayOf<Class<*>>()
                            )
                        }
                        (method as Method).invoke(target)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.objectResult = value
                    frame.execute(1)
                }
                -8 -> {
                    // Reads the target and then an Application, which may be null given the
                    // nullable cast, and invokes a method taking one Application. Nothing is
                    // returned to the frame.
                    frame.argCount = 2
                    frame.execute(3)
                    frame.execute(4)
                    val target = frame.objectRegister
                    frame.execute(4)
                    val application = frame.objectRegister as Application?
                    try {
                        var method = ReflectionCache.lookup(1086315904)
                        if (method == null) {
                            method = ReflectionCache.resolve(
                                Color.rgb(0, 0, 0) + 16827048,
                                (AndroidCharacter.getMirror('0').code - 48).toChar(),
                                KeyEvent.keyCodeFromString("") + 23,
                                -207024681,
                                false,
                                "",
                                arrayOf<Class<*>>(Application::class.java)
                            )
                        }
                        (method as Method).invoke(target, application)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                -7 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    // Echoes its single argument back unchanged as the result.
                    frame.objectResult = frame.objectRegister
                    frame.execute(1)
                }
                -6 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    val target = frame.objectRegister
                    val value = try {
                        val table = dataBytes
                        val ownerOut = arrayOfNulls<Any>(1)
                        // Calls a no-argument method from a class named at position 338, whose
                        // first table read is at 273, on the object supplied by the program.
                        decodeSlice(338, (table!![3] + 1).toByte().toShort(), table[175].toShort(), ownerOut)
                        val ownerClass = Class.forName(ownerOut[0] as String)
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeSlice(316, (-table[418]).toByte().toShort(), table[255].toShort(), nameOut)
                        ownerClass.getMethod(nameOut[0] as String).invoke(target)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.objectResult = value
                    frame.execute(1)
                }
                -5 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    // Reads context from the provider argument. ContentProvider.getContext returns
                    // null until the provider is attached, so this can hand null back.
                    frame.objectResult = (frame.objectRegister as TtpContentProvider).context
                    frame.execute(1)
                }
                -4 -> {
                    // Reads a field resolved with the name Billing. get(null) succeeds only for a
                    // static field, such as the companion value set in init.
                    var field = ReflectionCache.lookup(2052048321)
                    if (field == null) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        field = ReflectionCache.resolve(
                            49833 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            TextUtils.getOffsetBefore("", 0).toChar(),
                            Gravity.getAbsoluteGravity(0, 0) + 23,
                            -916908650,
                            false,
                            "Billing",
                            null
                        )
                    }
                    frame.objectResult = (field as Field).get(null)
                    frame.execute(1)
                }
                -3 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    val target = frame.objectRegister
                    // Calls a no-argument method returning Long on the target and returns it
                    // through longResult and execute(5).
                    val longValue = try {
                        val innerKey = keyBase
                        val table = dataBytes
                        val ownerOut = arrayOfNulls<Any>(1)
                        decodeSlice((innerKey or 0x180).toShort().toInt(), (innerKey or 0x39).toByte().toShort(), table!![216].toShort(), ownerOut)
                        val ownerClass = Class.forName(ownerOut[0] as String)
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeSlice(352, table[226].toShort(), table[38].toShort(), nameOut)
                        ownerClass.getMethod(nameOut[0] as String).invoke(target) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.longResult = longValue
                    frame.execute(5)
                }
                -2 -> {
                    // getField finds only public fields, including inherited ones, and get(null)
                    // requires the field to be static. The field value is handed back as an
                    // object.
                    val innerKey = keyBase
                    val table = dataBytes
                    val ownerOut = arrayOfNulls<Any>(1)
                    decodeSlice((innerKey or 0x180).toShort().toInt(), (innerKey or 0x39).toByte().toShort(), table!![216].toShort(), ownerOut)
                    val ownerClass = Class.forName(ownerOut[0] as String)
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeSlice((innerKey or 0x161).toShort().toInt(), (table[262] - 1).toByte().toShort(), table[8].toShort(), nameOut)
                    frame.objectResult = ownerClass.getField(nameOut[0] as String).get(null)
                    frame.execute(1)
                }
                -1 -> {
                    // Jumps to opcode 23.
                    pc = 23
                    continue
                }
            }
            pc = next
        }
    }

    /**
     * getType uses the same interpreter with only the uri in the frame. Its receiver position,
     * 189, makes the first table read happen at index 422, and no case returns.
     */
    override fun getType(uri: Uri): String? {
        val frame = InterpreterFrame(this, uri)
        val data = dataBytes!!
        val receiverOut = arrayOfNulls<Any>(1)
        decodeSlice(189, data[50].toShort(), data[212].toShort(), receiverOut)
        val receiver = receiverOut[0] as String
        val key = keyBase
        val argumentOut = arrayOfNulls<Any>(1)
        decodeSlice((key or 0x1b0).toShort().toInt(), data[6].toShort(), data[6].toShort(), argumentOut)
        val argument = argumentOut[0] as String
        // The array fetch uses the same class, method and argument as every entry point; only the
        // receiver decides which opcodes come back.
        val rawValues = try {
            val ownerOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), ownerOut)
            val ownerClass = Class.forName(ownerOut[0] as String)
            val nameOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1a1).toShort().toInt(), data[1].toShort(), data[188].toShort(), nameOut)
            val methodName = nameOut[0] as String
            val typeOut = arrayOfNulls<Any>(1)
            decodeSlice((key or 0x1b0).toShort().toInt(), (key or 0x38).toByte().toShort(), data[364].toShort(), typeOut)
            val parameterType = Class.forName(typeOut[0] as String)
            ownerClass.getMethod(methodName, parameterType).invoke(receiver, argument) as Array<*>
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val opcodes = IntArray(rawValues.size)
        var index = 0
        while (index < rawValues.size) {
            val rawValue = rawValues[index]
            val opcode = try {
                val loopKey = keyBase
                val table = dataBytes
                val converterOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table!![204].toShort(), converterOut)
                val converterClass = Class.forName(converterOut[0] as String)
                val converterNameOut = arrayOfNulls<Any>(1)
                decodeSlice(403, (table[265] - 1).toByte().toShort(), loopKey.toShort(), converterNameOut)
                val converterName = converterNameOut[0] as String
                val typeOut = arrayOfNulls<Any>(1)
                decodeSlice((loopKey or 0x1b0).toShort().toInt(), (loopKey or 0x38).toByte().toShort(), table[364].toShort(), typeOut)
                val parameterType = Class.forName(typeOut[0] as String)
                val converted = converterClass.getMethod(converterName, parameterType).invoke(null, rawValue)
                val valueOut = arrayOfNulls<Any>(1)
                decodeSlice(419, (loopKey or 0x38).toByte().toShort(), table[204].toShort(), valueOut)
                val valueClass = Class.forName(valueOut[0] as String)
                val getterOut = arrayOfNulls<Any>(1)
                decodeSlice(397, (-table[177]).toByte().toShort(), table[8].toShort(), getterOut)
                valueClass.getMethod(getterOut[0] as String).invoke(converted) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            opcodes[index] = opcode
            index++
        }
        // The dispatch matches query's cases, so opcode sequences that reach case -2 end with
        // unimplemented's exception.
        var pc = 0
        while (true) {
            val next = pc + 1
            when (frame.execute(opcodes[pc])) {
                -5 -> {
                    pc = 1
                    continue
                }
                -4 -> {
                    frame.execute(29)
                    throw frame.objectRegister as Throwable
                }
                -3 -> {
                    val instance = try {
                        val innerKey = keyBase
                        val nameOut = arrayOfNulls<Any>(1)
                        // The position is keyBase or 0xa0, which is 166, and the seed is keyBase
                        // or 0x39, which is 63, the same as in the other entry points.
                        decodeSlice((innerKey or 0xa0).toShort().toInt(), (innerKey or 0x39).toByte().toShort(), dataBytes!![457].toShort(), nameOut)
                        Class.forName(nameOut[0] as String).getDeclaredConstructor().newInstance()
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    frame.objectResult = instance
                    frame.execute(1)
                }
                -2 -> {
                    frame.argCount = 1
                    frame.execute(3)
                    frame.execute(4)
                    // The provider is read from the frame and must be a TtpContentProvider, or the
                    // cast throws before unimplemented is called.
                    frame.objectResult = (frame.objectRegister as TtpContentProvider).unimplemented()
                    frame.execute(1)
                }
                -1 -> {
                    // Jumps to opcode 6, the same target that the other non-onCreate entry points
                    // use.
                    pc = 6
                    continue
                }
            }
            pc = next
        }
    }
}
