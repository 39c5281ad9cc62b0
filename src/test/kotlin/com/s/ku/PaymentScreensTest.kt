/*
 * Inflates the pay-with and QR code layouts at a fixed 1080 by 1920 size and fills them through
 * PaymentMethodListScreen.populate and QrCodeScreen.populate. It then checks texts, colours,
 * visibility and the callbacks for a pick and a cancel. The list test lays the view out again
 * after populating, so the RecyclerView binds its rows before they are looked up by adapter
 * position. Payment methods come from the method helper, which gives each one a literal name, a
 * green asset and an optional note.
 */
package com.s.ku

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.s.kp.NonCardPaymentMethodItemBinding
import com.s.kp.PayWithBinding
import com.s.kp.QrCodeBinding
import com.s.kp.SectionHeaderBinding
import com.s.kv.OptionLabels
import com.stripe.cots.R
import com.stripe.stripeterminal.external.models.PaymentMethodType
import java.io.ByteArrayOutputStream
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PaymentScreensTest {

    /**
     * A Material Components theme is wrapped around the application context so Material widgets in
     * the layouts can be inflated.
     */
    private val context: Context = ContextThemeWrapper(
        ApplicationProvider.getApplicationContext(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar,
    )

    /**
     * Measured and laid out at exactly 1080 by 1920 pixels, so child views have sizes before the
     * test reads them.
     */
    private fun inflate(layout: Int): View = LayoutInflater.from(context).inflate(layout, null).apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Repeats the fixed-size layout after data is set, so the RecyclerView creates view holders
     * for the submitted items.
     */
    private fun ViewGroup.relayout() {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * A note, when given, becomes a TextResource of selection_option with the note as its
     * argument; without one the row's description is hidden, as rows[1] shows.
     */
    private fun method(type: PaymentMethodType, name: String, note: String? = null) = PaymentMethodItem(
        type, Label.Literal(name), PaymentAssets.LuxePaymentMethodAssets(Label.Literal(name), null, Color.GREEN),
        note?.let { object : com.app.util.TextResource(R.string.selection_option, it) {} },
    )

    @Test
    fun listsThePaymentMethodsOfAllSectionsInOrderAndReportsThePickedOneAndTheCancel() {
        val view = inflate(R.layout.stripe_terminal_pay_with)
        val binding = PayWithBinding.bind(view)
        // linkedMapOf keeps insertion order, which the list's section order follows.
        val sections = linkedMapOf(
            PaymentMethodSectionHeaderItem(Label.Literal("Recommended")) to listOf(method(PaymentMethodType.WECHAT_PAY, "WeChat Pay", "fast")),
            PaymentMethodSectionHeaderItem(Label.Literal("Other")) to listOf(method(PaymentMethodType.AFFIRM, "Affirm"), method(PaymentMethodType.KLARNA, "Klarna")),
        )
        val picked = mutableListOf<PaymentMethodType>()
        var cancelled = 0
        // The false flag means not standalone; the last two lambdas count cancels and record
        // picked types.
        PaymentMethodListScreen.populate(binding, sections, false, { cancelled++ }, { picked += it })
        (view as ViewGroup).relayout()

        val list = binding.listPaymentMethods
        // Two section headers plus three methods give 5 items.
        assertEquals(5, list.adapter!!.itemCount)
        // each section's title, then its methods
        val headers = listOf(0, 2).map { SectionHeaderBinding.bind(list.findViewHolderForAdapterPosition(it)!!.itemView) }
        assertEquals(listOf("Recommended", "Other"), headers.map { it.headerContent.text.toString() })
        val rows = listOf(1, 3, 4).map { NonCardPaymentMethodItemBinding.bind(list.findViewHolderForAdapterPosition(it)!!.itemView) }
        assertEquals(listOf("WeChat Pay", "Affirm", "Klarna"), rows.map { it.headerPaymentMethodName.text.toString() })
        // Only WeChat Pay was given a note, so only its description is visible and shows that
        // text.
        assertEquals(View.VISIBLE, rows[0].bodyPaymentMethodDescription.visibility)
        assertEquals("fast", rows[0].bodyPaymentMethodDescription.text.toString())
        assertEquals(View.GONE, rows[1].bodyPaymentMethodDescription.visibility)
        // The image container is tinted with the asset colour given by the method helper.
        assertEquals(Color.GREEN, rows[2].containerImage.backgroundTintList!!.defaultColor)

        // Both the select button and the whole row report a pick; the clicks go Klarna, then
        // Affirm.
        rows[2].buttonSelect.performClick()
        rows[1].getRoot().performClick()
        assertEquals(listOf(PaymentMethodType.KLARNA, PaymentMethodType.AFFIRM), picked)

        // outside standalone mode the cancel button leads back to collecting the payment
        val cancel = binding.cancelButtonInclude.button
        assertEquals(context.getString(R.string.message_return_to_collect_payment_screen), cancel.contentDescription)
        cancel.performClick()
        assertEquals(1, cancelled)
    }

    @Test
    fun showsTheQrCodeScreenForAnAmount() {
        // A blank 29 by 29 PNG written with ImageIO; the screen must decode it into a bitmap of
        // the same width.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(29, 29, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        val binding = QrCodeBinding.bind(inflate(R.layout.stripe_terminal_qr_code))
        var cancelled = 0
        QrCodeScreen.populate(
            binding, OptionLabels.CardAmount("12,50 €"),
            PaymentAssets.LuxePaymentMethodAssets(Label.Literal("PayNow"), null, Color.BLUE), png, true, { cancelled++ },
        )

        // The header wraps the CardAmount text in an Amount: prefix.
        assertEquals("Amount: 12,50 €", binding.amountHeader.text.toString())
        assertEquals(context.getString(R.string.message_scan_qr_code), binding.scanPrompt.text.toString())
        assertEquals("PayNow", binding.qrCodeLabel.text.toString())
        // The QR layout takes the asset colour, blue here, as its tint.
        assertEquals(Color.BLUE, binding.qrCodeLayout.backgroundTintList!!.defaultColor)
        assertEquals(29, (binding.qrCodeImage.drawable as BitmapDrawable).bitmap.width)
        // standalone: the cancel button keeps its own description
        binding.cancelButtonInclude.button.performClick()
        // With the true flag the click still reaches the cancel callback once.
        assertEquals(1, cancelled)
    }
}
