/*
 * Gives names to five flag bytes held in a ByteInfoContainer and offers helpers that read or set
 * single bits in the first two of those bytes.
 */
package com.sdk.flags

import com.s.dq.ByteInfo
import com.sdk.common.ByteInfoContainer

class FlagSet : ByteInfoContainer<ByteInfo>(initialByteCount = 5) {

    /**
     * These fields capture list elements once, at construction, so setting their bits changes the
     * container's bytes directly.
     */
    @JvmField val flagsPrimary: ByteInfo = byteInfoList[primaryIndex]
    @JvmField val flagsSecondary: ByteInfo = byteInfoList[secondIndex]
    @JvmField val flagsThird: ByteInfo = byteInfoList[thirdIndex]
    private val flagsSdk: ByteInfo = byteInfoList[fifthIndex]
    @JvmField val flagsFourth: ByteInfo = byteInfoList[fourthIndex]

    fun isEighthSet(): Boolean = flagsPrimary.isSet(ByteInfo.Bit.EIGHTH)

    fun setEighth(isOn: Boolean) = flagsPrimary.set(ByteInfo.Bit.EIGHTH, isOn)

    fun setSixth() = flagsPrimary.set(ByteInfo.Bit.SIXTH, true)

    fun isFifthSet(): Boolean = flagsPrimary.isSet(ByteInfo.Bit.FIFTH)

    fun isThirdSet(): Boolean = flagsPrimary.isSet(ByteInfo.Bit.THIRD)

    fun setThird() = flagsPrimary.set(ByteInfo.Bit.THIRD, true)

    fun setFifth(isOn: Boolean) = flagsSecondary.set(ByteInfo.Bit.FIFTH, isOn)

    /**
     * The indices run from 0 to 4, which fits the five bytes requested through initialByteCount,
     * so fifthIndex is the last valid index.
     */
    private companion object {
        private const val primaryIndex = 0
        private const val secondIndex = 1
        private const val thirdIndex = 2
        private const val fourthIndex = 3
        private const val fifthIndex = 4
    }
}
