package com.s.ku

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Icon
import com.app.ui.DisplayText
import com.app.util.TextResource
import com.stripe.stripeterminal.external.models.PaymentMethodType

/** A row of the payment method list: a section header or a payment method. */
internal sealed interface PaymentMethodListItem

/** A payment method the customer can pick, shown with its assets' icon and colour. */
internal data class PaymentMethodItem(
    val paymentMethodType: PaymentMethodType,
    val label: DisplayText,
    val assets: PaymentAssets,
    val secondaryLabel: TextResource? = null,
) : PaymentMethodListItem {

    fun getIcon(context: Context): Icon? = assets.getIcon(context)

    fun asColorStateList(context: Context): ColorStateList? = assets.getColorStateList(context)
}
