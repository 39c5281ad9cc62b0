/*
 * PaymentAssets gives the label, icon and color state list for one payment method, each resolved
 * against a Context supplied by the caller. OnDeviceResources turns Android resource ids into
 * those values at call time. LuxePaymentMethodAssets holds downloaded data instead: a label,
 * optional icon bytes and a packed color int.
 */
package com.s.ku

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Icon
import android.os.SystemClock
import com.app.ui.iconFromResource
import okio.ByteString

sealed interface PaymentAssets {

    fun getLabel(context: Context): String

    fun getIcon(context: Context): Icon?

    fun getColorStateList(context: Context): ColorStateList

    data class OnDeviceResources(
        private val label: Label.Bundled,
        private val iconRes: Int?,
        private val colorRes: Int,
    ) : PaymentAssets {

        override fun getLabel(context: Context): String = label.resolve(context)

        override fun getColorStateList(context: Context): ColorStateList =
            context.getColorStateList(colorRes)

        /**
         * A null iconRes yields a null icon without touching resources.
         */
        override fun getIcon(context: Context): Icon? = iconRes
            ?.let {
                context.iconFromResource(
                    resId = it,
                )
            }
    }

    data class LuxePaymentMethodAssets(
        private val label: Label.Downloaded,
        private val icon: ByteString?,
        private val colorInt: Int,
    ) : PaymentAssets {

        override fun getLabel(context: Context): String = label.resolve(context)

        /**
         * The ByteString is copied into an array and the whole range is handed to
         * Icon.createWithData; a missing icon gives null.
         */
        override fun getIcon(context: Context): Icon? =
            icon?.toByteArray()?.let { iconArray ->
                Icon.createWithData(
                    iconArray,
                    0,
                    iconArray.size,
                )
            }

        /**
         * Builds a single-color state list, so every view state shows colorInt.
         */
        override fun getColorStateList(context: Context): ColorStateList =
            ColorStateList.valueOf(
                colorInt,
            )

        companion object {

            // Refreshes the cached value only once every 9729996 calls.
            @JvmStatic
            fun sampledElapsedRealtime(): Int {
                // The counter is post-incremented: when previous is 0 the clock is read, the next
                // 9729995 calls return the cached gen, and the clock is read again at 9729996.
                val previous = cnt
                cnt = previous + 1
                if (previous % 9729996 != 0) {
                    return gen
                }
                // Truncating elapsedRealtime to Int wraps after 2^31 milliseconds, about 24.8 days
                // of uptime.
                gen = SystemClock.elapsedRealtime().toInt()
                return gen
            }

            // Public mutable statics shared by every caller, and read and written with no
            // synchronisation.
            @JvmField
            var cnt: Int = 0

            @JvmField
            var gen: Int = 0
        }
    }
}
