/*
 * Puts six themed views under a ThemedFrameLayout, one of them a list with two items, and applies
 * a single theme to the container. It checks that each child picked up its own colour role, which
 * shows applyTheme reaching every view below it. The colors list feeds the theme in constructor
 * order, and color(index) parses the same entry, so expected values stay tied to the theme. The
 * container is measured and laid out after applyTheme, so the list binds its rows before they are
 * read.
 */
package com.sdk.components

import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.app.components.HeaderTextView
import com.app.components.SecondaryButton
import com.app.components.ThemedImageView
import com.s.kw.HeaderBinding
import com.s.kw.ImageBinding
import com.s.kw.ImageButtonBinding
import com.s.kw.ListBinding
import com.s.kw.ListItemBinding
import com.s.kw.SecondaryButtonBinding
import com.s.kx.ThemedImageButton
import com.sdk.theme.StripeTheme
import com.stripe.cots.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ThemedComponentsTest {

    // accent, primary, secondary, disabled, success, warning, critical, base1..base9, secondary button background
    private val colors = listOf(
        "#FF5A00", "#0A2540", "#635BFF", "#A3ACB9", "#09825D", "#C84801", "#DF1B41",
        "#FFFFFF", "#F6F8FA", "#E3E8EE", "#C1C9D2", "#A3ACB9", "#8792A2", "#697386", "#3C4257", "#1A1F36", "#E3E8EE",
    )
    /**
     * Passes the seventeen colours positionally; their order must match the role list in the
     * comment above.
     */
    private val theme = colors.let {
        StripeTheme(it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7], it[8], it[9], it[10], it[11], it[12], it[13], it[14], it[15], it[16])
    }

    /**
     * Indexes follow the role list: 2 secondary, 9 Base3, 13 Base7, 14 Base8, 15 Base9.
     */
    private fun color(index: Int) = Color.parseColor(colors[index])

    @Test
    fun theContainerHandsItsThemeToEveryComponentBelowIt() {
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(),
            com.google.android.material.R.style.Theme_Material3_Light_NoActionBar,
        )
        // background role from the XML attribute: 9 = Base3
        val container = ThemedFrameLayout(context, Robolectric.buildAttributeSet().addAttribute(R.attr.backgroundThemeColor, "9").build())
        // The header's text arrives through an attribute set and is checked later on its inner
        // header view.
        val header = HeaderTextView(context, Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Pay with").build())
        val textButton = TextButton(context)
        val secondary = SecondaryButton(context)
        val image = ThemedImageView(context)
        val imageButton = ThemedImageButton(context)
        val list = ItemListView(context)
        // Added before applyTheme so the theme is passed down to them.
        listOf(header, textButton, secondary, image, imageButton, list).forEach(container::addView)
        // The first item has a subtitle and a text end, the second a checked switch and no
        // subtitle.
        list.submitItems(
            listOf(
                ItemListView.Item(text = "Tip", subtitle = "optional", endInfo = ItemListView.EndInfo.Text("2,00 €")),
                ItemListView.Item(text = "Receipt", endInfo = ItemListView.EndInfo.Switch(isChecked = true)),
            )
        )

        container.applyTheme(theme)
        container.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 1080, 1920)

        // Base3, chosen by the XML attribute, becomes the container's background colour.
        assertEquals(color(9), (container.background as ColorDrawable).color)
        val headerText = HeaderBinding.bind(header).headerView
        assertEquals("Pay with", headerText.text.toString())
        // Header text takes Base9, the text button the secondary colour, the secondary button
        // Base8, and the image and image button tints Base7.
        assertEquals(color(15), headerText.currentTextColor)
        assertEquals(color(2), textButton.button.currentTextColor)
        assertEquals(color(14), SecondaryButtonBinding.bind(secondary).button.currentTextColor)
        assertEquals(color(13), ImageBinding.bind(image).image.imageTintList!!.defaultColor)
        assertEquals(color(13), ImageButtonBinding.bind(imageButton).button.iconTint!!.defaultColor)

        val rows = ListBinding.bind(list).recyclerView.let { recycler ->
            (0 until 2).map { ListItemBinding.bind(recycler.findViewHolderForAdapterPosition(it)!!.itemView) }
        }
        assertEquals("Tip", rows[0].label.text.toString())
        assertEquals(View.VISIBLE, rows[0].subtitleAbove.visibility)
        assertEquals("2,00 €", rows[0].endLabel.text.toString())
        // The end label of a text item uses Base8.
        assertEquals(color(14), rows[0].endLabel.currentTextColor)
        // With no subtitle its slot is GONE; the switch end is shown and keeps its checked state.
        assertEquals(View.GONE, rows[1].subtitleAbove.visibility)
        assertEquals(View.VISIBLE, rows[1].endSwitch.visibility)
        assertEquals(true, rows[1].endSwitch.isChecked)
    }
}
