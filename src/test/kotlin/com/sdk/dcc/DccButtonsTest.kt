/*
 * Inflates the currency selection layout and fills it through DccButtons.bind. It checks the
 * texts, the icon, the cancel button's visibility, and that clicks on either currency or on cancel
 * reach the callbacks in order.
 */
package com.sdk.dcc

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.s.kp.DccSelectionBinding
import com.stripe.cots.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DccButtonsTest {

    @Test
    fun showsBothCurrenciesAndReportsTheChosenOne() {
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar,
        )
        val binding = DccSelectionBinding.bind(LayoutInflater.from(context).inflate(R.layout.stripe_terminal_dcc_selection, null))
        val chosen = mutableListOf<CurrencyChoice>()
        var cancelled = 0

        // Arguments in order: primary and secondary labels, their two icons, markup, rate,
        // disclosure, a false flag, then the cancel and choice callbacks.
        DccButtons.bind(
            binding, DccText.CurrencyLabel("  10.00 EUR "), DccText.CurrencyLabel("11.20 USD"),
            R.drawable.ic_button_back, R.drawable.ic_button_back,
            DccText.Markup("Markup 3 %"), DccText.ConversionRate("1 EUR = 1.12 USD"), DccText.Disclosure("Your choice is final."),
            false, { cancelled++ }, { chosen += it },
        )

        // The surrounding spaces of the primary label are trimmed.
        assertEquals("10.00 EUR", binding.primaryCurrencyButton.materialButton.text.toString())
        assertEquals("11.20 USD", binding.secondaryCurrencyButton.materialButton.text.toString())
        // The drawable passed in reaches the button as its icon.
        assertNotNull(binding.primaryCurrencyButton.materialButton.icon)
        assertEquals("1 EUR = 1.12 USD", binding.conversionRate.text.toString())
        assertEquals("Markup 3 %", binding.markup.text.toString())
        assertEquals("Your choice is final.", binding.disclosureText.text.toString())
        // With the flag false the cancel button is INVISIBLE rather than GONE, and it still takes
        // the click below.
        assertEquals(View.INVISIBLE, binding.cancelButtonInclude.getRootButton().visibility)

        // Secondary is clicked first, so the recorded order proves each button maps to its own
        // choice.
        binding.secondaryCurrencyButton.performClick()
        binding.primaryCurrencyButton.performClick()
        assertEquals(listOf(CurrencyChoice.Secondary, CurrencyChoice.Primary), chosen)
        binding.cancelButtonInclude.button.performClick()
        assertEquals(1, cancelled)
    }
}
