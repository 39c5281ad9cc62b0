package com.s.ku

import com.app.ui.DisplayText
import okio.ByteString

/**
 * Describes a payment method's assets either as resource ids or as downloaded name, description,
 * icon bytes and color, and each variant supplies its display name as DisplayText.
 */
sealed interface PaymentMethodAssetPack {

    data class OnDeviceResources(
        val nameRes: Int,
        val descriptionRes: Int?,
        val iconRes: Int,
        val colorRes: Int,
    ) : PaymentMethodAssetPack {

        /**
         * Wraps only the resource id, and the text is resolved later by whoever renders the label.
         */
        override fun displayName(): DisplayText =
            Label.FromResource(nameRes)
    }

    data class LuxePaymentMethodAssetPack(
        val name: String,
        val description: String?,
        val icon: ByteString,
        val color: Int,
    ) : PaymentMethodAssetPack {

        /**
         * The downloaded name is used verbatim with no resource lookup.
         */
        override fun displayName(): DisplayText = Label.Literal(name)
    }

    fun displayName(): DisplayText
}
