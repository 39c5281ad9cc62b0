/*
 * Holds a theme's colors as strings, each reachable through a ColorKey, and turns them into
 * Android ColorStateList or StateListDrawable objects for per-state styling. Both builders go
 * through parseColorEntries, which looks up each state's color string, replaces its alpha using a
 * per-state multiplier, parses it, and drops any entry that fails. When no entry survives, the
 * builders return null. LightestBase and DarkestBase are derived by comparing base1 and base9 on
 * their mean channel value. The class is Parcelable, so the order in which fields are written must
 * match the order in which the private constructor reads them.
 */
package com.sdk.theme

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Parcel
import android.os.Parcelable
import com.stripe.logwriter.AndroidLog
import kotlin.math.roundToInt
import com.sdk.components.ViewState

data class StripeTheme(
    val accentColorValue: String,
    val primaryColorValue: String,
    val secondaryColorValue: String,
    val disabledColorValue: String,
    val successColorValue: String,
    val warningColorValue: String,
    val criticalColorValue: String,
    val base1ColorValue: String,
    val base2ColorValue: String,
    val base3ColorValue: String,
    val base4ColorValue: String,
    val base5ColorValue: String,
    val base6ColorValue: String,
    val base7ColorValue: String,
    val base8ColorValue: String,
    val base9ColorValue: String,
    val secondaryButtonBackgroundColorValue: String,
) : Parcelable {
    companion object {
        @JvmStatic
        val emptyTheme: StripeTheme = StripeTheme(
            accentColorValue = "",
            primaryColorValue = "",
            secondaryColorValue = "",
            disabledColorValue = "",
            successColorValue = "",
            warningColorValue = "",
            criticalColorValue = "",
            base1ColorValue = "",
            base2ColorValue = "",
            base3ColorValue = "",
            base4ColorValue = "",
            base5ColorValue = "",
            base6ColorValue = "",
            base7ColorValue = "",
            base8ColorValue = "",
            base9ColorValue = "",
            secondaryButtonBackgroundColorValue = "",
        )

        @JvmStatic
        val builtTheme: StripeTheme = StripeTheme(
            accentColorValue = "",
            primaryColorValue = "",
            secondaryColorValue = "",
            disabledColorValue = "",
            successColorValue = "",
            warningColorValue = "",
            criticalColorValue = "",
            base1ColorValue = "",
            base2ColorValue = "",
            base3ColorValue = "",
            base4ColorValue = "",
            base5ColorValue = "",
            base6ColorValue = "",
            base7ColorValue = "",
            base8ColorValue = "",
            base9ColorValue = "",
            secondaryButtonBackgroundColorValue = "",
        )

        @JvmField
        val CREATOR: Parcelable.Creator<StripeTheme> = object : Parcelable.Creator<StripeTheme> {
            override fun createFromParcel(parcel: Parcel): StripeTheme = StripeTheme(parcel)

            override fun newArray(size: Int): Array<StripeTheme?> = arrayOfNulls(size)
        }

        // Mean of the red, green and blue channels of the parsed color.
        private fun averageBrightness(hexColor: String): Double {
            // Color.parseColor throws IllegalArgumentException on an unparseable string, so
            // lighter and darker propagate that exception instead of falling back to a default.
            val parsedColor = Color.parseColor(hexColor)
            return arrayOf(
                Color.red(parsedColor),
                Color.green(parsedColor),
                Color.blue(parsedColor),
            ).average()
        }

        fun lighter(hexColor1: String, hexColor2: String): String {
            // The comparison is strict, so a tie returns hexColor2. For example, "#FFFFFF" (mean
            // 255) against "#000000" (mean 0) returns "#FFFFFF".
            return if (averageBrightness(hexColor1) > averageBrightness(hexColor2)) {
                hexColor1
            } else {
                hexColor2
            }
        }

        fun darker(hexColor1: String, hexColor2: String): String {
            // The comparison is strict here too, so two colors of equal mean brightness resolve to
            // hexColor2.
            return if (averageBrightness(hexColor1) < averageBrightness(hexColor2)) {
                hexColor1
            } else {
                hexColor2
            }
        }
    }

    fun colorStateList(
        mappings: Map<ViewState, ColorKey>,
        alphaMultipliers: Map<ViewState, Float> = emptyMap(),
    ): ColorStateList? {
        // A null from parseColorEntries means no state produced a parseable color, and the caller
        // gets null instead of an empty ColorStateList.
        val parsedPairs = parseColorEntries(mappings, alphaMultipliers) ?: return null
        val (states, colors) = parsedPairs.unzip()
        // unzip keeps the pairs in map iteration order. ColorStateList uses the first state spec
        // that matches, so the order of entries in mappings decides precedence.
        return ColorStateList(states.toTypedArray(), colors.toIntArray())
    }

    internal fun stateListDrawable(
        mappings: Map<ViewState, ColorKey>,
        alphaMultipliers: Map<ViewState, Float>,
    ): StateListDrawable? {
        val parsedPairs = parseColorEntries(mappings, alphaMultipliers) ?: return null
        // States are added in map iteration order, and StateListDrawable picks the first matching
        // state, so insertion order matters here as well.
        return StateListDrawable().apply {
            parsedPairs.forEach { (states, color) ->
                addState(states, ColorDrawable(color))
            }
        }
    }

    /**
     * Wraps a single key as a one-entry mapping under ViewState.DefaultState, so the same alpha
     * multiplier applies to that one state.
     */
    fun colorStateList(
        key: ColorKey,
        alphaMultiplier: Float = 1f,
    ) = colorStateList(
        mappings = mapOf(ViewState.DefaultState to key),
        alphaMultipliers = mapOf(ViewState.DefaultState to alphaMultiplier),
    )

    /**
     * Returns null when the key's color can't be parsed, because the underlying list is then null.
     */
    fun defaultColorFor(
        key: ColorKey,
        alphaMultiplier: Float = 1f,
    ) = colorStateList(
        key = key,
        alphaMultiplier = alphaMultiplier,
    )?.defaultColor

    internal fun hexColorOf(
        key: ColorKey,
    ): String = when (key) {
        ColorKey.Accent -> accentColorValue
        ColorKey.Primary -> primaryColorValue
        ColorKey.Secondary -> secondaryColorValue
        ColorKey.Disabled -> disabledColorValue
        ColorKey.Success -> successColorValue
        ColorKey.Warning -> warningColorValue
        ColorKey.Critical -> criticalColorValue
        ColorKey.Base1 -> base1ColorValue
        ColorKey.Base2 -> base2ColorValue
        ColorKey.Base3 -> base3ColorValue
        ColorKey.Base4 -> base4ColorValue
        ColorKey.Base5 -> base5ColorValue
        ColorKey.Base6 -> base6ColorValue
        ColorKey.Base7 -> base7ColorValue
        ColorKey.Base8 -> base8ColorValue
        ColorKey.Base9 -> base9ColorValue
        ColorKey.SecondaryButtonBackground -> secondaryButtonBackgroundColorValue
        // These two keys have no stored field. They are computed on every lookup by comparing
        // base1 and base9.
        ColorKey.LightestBase -> lighterBase1()
        ColorKey.DarkestBase -> darkerBase1()
    }

    fun lighterBase1() = lighter(
        hexColor1 = base1ColorValue,
        hexColor2 = base9ColorValue,
    )

    fun darkerBase1() = darker(
        hexColor1 = base1ColorValue,
        hexColor2 = base9ColorValue,
    )

    // Builds "#AARRGGBB" from the last six hex digits, with alpha scaled from 0..1 to 00..ff.
    fun String.withAlpha(alpha: Float): String {
        // The alpha is scaled and clamped. For example, 0.5f gives 127.5, which rounds to 128 and
        // becomes "80". Values above 1f clamp to 255, and negative values clamp to 0.
        val alphaInt = (255 * alpha)
            .roundToInt()
            .coerceIn(0, 255)
        val alphaTwoDigits = alphaInt
            .toString(16)
            .padStart(2, '0')

        // Only the last six characters are kept, so any alpha already present in an "#AARRGGBB"
        // string is replaced. For example, "#1A2B3C" with alpha 0.5f becomes "#801A2B3C".
        return "#$alphaTwoDigits${takeLast(6)}"
    }

    private fun parseColorEntries(
        mappings: Map<ViewState, ColorKey>,
        alphaMultipliers: Map<ViewState, Float>,
    ): List<Pair<IntArray, Int>>? {
        // Every state's color passes through withAlpha, and a state missing from alphaMultipliers
        // is treated as fully opaque (1f).
        val pairs = mappings.mapNotNull { (viewState, key) ->
            val hex = hexColorOf(key).withAlpha(
                alpha = alphaMultipliers[viewState] ?: 1f,
            )
            // A parse failure is logged and turned into null, so mapNotNull skips just that state
            // instead of failing the whole list.
            runCatching {
                android.graphics.Color.parseColor(hex)
            }.onFailure {
                AndroidLog.e(
                    "StripeUiComponents",
                    "Could not parse color: $hex.",
                    it,
                )
            }.getOrNull()
                ?.let {
                    viewState.stateSet to it
                }
        }
            .takeIf {
                // An empty result, whether from an empty mappings map or from every entry failing
                // to parse, becomes null for the caller.
                it.isNotEmpty()
            } ?: return null

        return pairs
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in a fixed order that the private parcel constructor reads back
     * one-for-one. Adding, removing or reordering a field here requires the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accentColorValue)
        dest.writeString(primaryColorValue)
        dest.writeString(secondaryColorValue)
        dest.writeString(disabledColorValue)
        dest.writeString(successColorValue)
        dest.writeString(warningColorValue)
        dest.writeString(criticalColorValue)
        dest.writeString(base1ColorValue)
        dest.writeString(base2ColorValue)
        dest.writeString(base3ColorValue)
        dest.writeString(base4ColorValue)
        dest.writeString(base5ColorValue)
        dest.writeString(base6ColorValue)
        dest.writeString(base7ColorValue)
        dest.writeString(base8ColorValue)
        dest.writeString(base9ColorValue)
        dest.writeString(secondaryButtonBackgroundColorValue)
    }

    /**
     * Each readString is force-unwrapped, so a parcel that was written out of order or is missing
     * a field throws NullPointerException when it reaches a null value.
     */
    private constructor(parcel: Parcel) : this(
        accentColorValue = parcel.readString()!!,
        primaryColorValue = parcel.readString()!!,
        secondaryColorValue = parcel.readString()!!,
        disabledColorValue = parcel.readString()!!,
        successColorValue = parcel.readString()!!,
        warningColorValue = parcel.readString()!!,
        criticalColorValue = parcel.readString()!!,
        base1ColorValue = parcel.readString()!!,
        base2ColorValue = parcel.readString()!!,
        base3ColorValue = parcel.readString()!!,
        base4ColorValue = parcel.readString()!!,
        base5ColorValue = parcel.readString()!!,
        base6ColorValue = parcel.readString()!!,
        base7ColorValue = parcel.readString()!!,
        base8ColorValue = parcel.readString()!!,
        base9ColorValue = parcel.readString()!!,
        secondaryButtonBackgroundColorValue = parcel.readString()!!
    )

}
