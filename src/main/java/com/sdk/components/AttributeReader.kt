/*
 * Each getter obtains a TypedArray from the context for the attributes asked for, reads one entry,
 * and recycles the array before returning, so every call does its own lookup. Single-attribute
 * getters wrap the id in a one-element styleable and read index 0, while styleable getters read
 * the index passed in. Integer reads accept dimension values converted to pixels, and colour roles
 * map an integer to a ColorKey entry.
 */
package com.sdk.components

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import com.sdk.theme.ColorKey

/**
 * Reads a themed view's XML attributes, resolved against the context's theme: single attributes by
 * their id, or the entries of a styleable by index. Absent attributes give the default.
 */
class AttributeReader(private val context: Context, private val attrs: AttributeSet?) {

    /**
     * Every getter goes through this. The finally block recycles the array even when the block
     * throws, so no read leaves a TypedArray unreturned.
     */
    private inline fun <T> read(styleable: IntArray, block: (TypedArray) -> T): T {
        val array = context.obtainStyledAttributes(attrs, styleable)
        try {
            return block(array)
        } finally {
            array.recycle()
        }
    }

    // An integer, or a dimension in whole pixels.
    private fun TypedArray.intOrPixels(index: Int, default: Int): Int {
        val value = TypedValue()
        // getValue returns false for an absent attribute, which gives the default. A dimension
        // such as 12dp is converted by getDimensionPixelSize to whole pixels for the display
        // density, and any other value is read with getInt.
        if (!getValue(index, value)) return default
        return if (value.type == TypedValue.TYPE_DIMENSION) getDimensionPixelSize(index, default) else getInt(index, default)
    }

    fun getStyledBoolean(attr: Int, default: Boolean): Boolean = read(intArrayOf(attr)) { it.getBoolean(0, default) }

    fun getBoolean(attr: Int, default: Boolean): Boolean = getStyledBoolean(attr, default)

    fun getStyledInt(attr: Int, default: Int): Int = read(intArrayOf(attr)) { it.intOrPixels(0, default) }

    fun getInt(attr: Int, default: Int): Int = getStyledInt(attr, default)

    fun getStyledText(attr: Int): CharSequence? = read(intArrayOf(attr)) { it.getText(0) }

    fun getText(attr: Int): CharSequence? = getStyledText(attr)

    fun getResourceId(attr: Int): Int = read(intArrayOf(attr)) { it.getResourceId(0, 0) }

    fun getStyledBoolean(styleable: IntArray, index: Int, default: Boolean): Boolean =
        read(styleable) { it.getBoolean(index, default) }

    fun getStyledBooleanAt(styleable: IntArray, index: Int): Boolean = getStyledBoolean(styleable, index, false)

    fun getStyledInt(styleable: IntArray, index: Int, default: Int): Int = read(styleable) { it.intOrPixels(index, default) }

    /**
     * The At forms, and the styleable forms without a default, fall back to 0 or false. An absent
     * attribute therefore reads the same as an explicit 0.
     */
    fun getStyledIntAt(styleable: IntArray, index: Int): Int = getStyledInt(styleable, index, 0)

    fun getInt(styleable: IntArray, index: Int): Int = getStyledInt(styleable, index, 0)

    fun getStyledFloat(styleable: IntArray, index: Int, default: Float): Float = read(styleable) { it.getFloat(index, default) }

    fun getStyledResourceId(styleable: IntArray, index: Int, default: Int): Int =
        read(styleable) { it.getResourceId(index, default) }

    fun getResourceIdAt(styleable: IntArray, index: Int): Int = getStyledResourceId(styleable, index, 0)

    fun getStyledResource(styleable: IntArray, index: Int): Int = getStyledResourceId(styleable, index, 0)

    fun getStyleResource(styleable: IntArray, index: Int): Int = getStyledResourceId(styleable, index, 0)

    fun getStyledStyleId(styleable: IntArray, index: Int): Int = getStyledResourceId(styleable, index, 0)

    /** The colour role given by ordinal, or null when the attribute is absent or out of range. */
    fun getColorRole(styleable: IntArray, index: Int): ColorKey? =
        ColorKey.entries.getOrNull(getStyledInt(styleable, index, -1))

    /**
     * An absent attribute reads as -1, which getOrNull turns into null and then into the default.
     * A value of 1 picks the second ColorKey entry, and a value past the last entry also falls
     * back to the default.
     */
    fun getColorRole(styleable: IntArray, index: Int, default: ColorKey): ColorKey = getColorRole(styleable, index) ?: default

    fun getStyledThemeColor(styleable: IntArray, index: Int, default: ColorKey): ColorKey =
        getColorRole(styleable, index, default)
}
