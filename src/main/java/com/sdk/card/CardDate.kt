package com.sdk.card

import com.sdk.bytes.clear
import com.sdk.secure.SecureBytes
import com.s.dv.LazyFactory
import com.sdk.util.byteToHex
import com.sdk.util.hexToBytes
import java.util.Calendar
import java.util.Date

/**
 * Date stored as BCD bytes: year, month and optionally day.
 * Without a day the last day of the month is used for [date].
 *
 * @param data the BCD encoded date
 */
class CardDate(
        val data: ByteArray?
) : SecureBytes {

    // byte positions and lengths of the BCD encoded date
    private val yearIndex = 0
    private val monthIndex = 1
    private val dayIndex = 2
    private val baseYear = 2000
    private val dateLength = 3
    private val shortLength = 2
    private val monthOffset = 1

    /**
     * Three bytes use the day byte, and two bytes use the month's last day. A null array or any
     * other length gives a null date.
     */
    private val lazyDate = LazyFactory.create lazyDate@{
        val calendar = when (data?.size) {
            dateLength -> createCalendar()
                    .also { it.set(Calendar.DAY_OF_MONTH, byteToHex(data!![dayIndex]).toInt()) }
            shortLength -> createCalendar()
                    .also { it.set(Calendar.DAY_OF_MONTH, 1) }
                    .also { it.set(Calendar.DAY_OF_MONTH, it.getActualMaximum(Calendar.DAY_OF_MONTH)) }
            else -> null
        }
        return@lazyDate calendar?.time
    }

    fun date(): Date? = lazyDate.value

    /**
     * Creates an instance of [CardDate] from [year] and [month], both written as
     * two decimal digits and encoded as BCD.
     */
    constructor (year: Int, month: Int): this(
            hexToBytes("%02d%02d".format(year, month))
    )

    fun createCalendar(): Calendar {
        // The byte is read as two hex digits and parsed as decimal. For example, 0x25 gives "25",
        // which gives 2025.
        val year = baseYear + byteToHex(data!![yearIndex]).toInt()
        // The time-of-day fields keep the current time from getInstance.
        return Calendar.getInstance().also {
            it.set(Calendar.YEAR, year)
            // Calendar months are zero-based, so 0x12 becomes 11 (December).
            it.set(Calendar.MONTH, byteToHex(data[monthIndex]).toInt() - monthOffset)
        }
    }

    /**
     * Callers get a copy, or an empty array when data is null.
     */
    override fun toByteArray(): ByteArray = data?.copyOf() ?: byteArrayOf()

    override fun clear() {
        // The returned Date is zeroed before the bytes are wiped.
        date()?.time = 0L
        data?.clear()
    }
}
