/*
 * Robolectric tests that inflate the selection screen layout, hand it to SelectionScreenBinder
 * with a header, an amount label and a list of options, then force a measure and layout pass so
 * the RecyclerView creates rows that the assertions can read and click. The first test checks the
 * labels, the hidden application label, the row texts, a row's content description and both
 * callbacks. The second test rebinds with a shorter list before any new layout and checks that a
 * tap on the dropped row reports nothing.
 */
package com.melnonex.selection

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import com.s.kp.OptionItemBinding
import com.s.kp.SelectionScreenBinding
import com.s.kv.ListItem
import com.s.kv.OptionLabels
import com.stripe.cots.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SelectionScreenTest {

    @Test
    fun showsTheOptionsWithTheAmountAndReportsThePickedOne() {
        // The inflated views resolve their style attributes from this Material theme wrapped
        // around the application context.
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar,
        )
        val root = LayoutInflater.from(context).inflate(R.layout.stripe_terminal_selection_screen, null)
        val binding = SelectionScreenBinding.bind(root)
        // Each name becomes a ListItem.Application with its list index as the second argument, so
        // options[1] is the GIROCARD item that the click below must report.
        val options = listOf("VISA CREDIT", "GIROCARD").mapIndexed { i, name -> ListItem.Application(OptionLabels.SelectionOption(name), i) }
        val picked = mutableListOf<ListItem>()
        var cancelled = 0

        // Arguments in order are the header label, the amount label, the options, a true flag, a
        // cancel callback that counts calls, a pick callback that collects items, and null.
        SelectionScreenBinder.bind(binding, OptionLabels.Header, OptionLabels.CardAmount("5,00 €"), options, true, { cancelled++ }, { picked += it }, null)
        // Without an explicit measure and layout at 1080 by 1920, the RecyclerView would create no
        // view holders, and findViewHolderForAdapterPosition below would return null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)

        assertEquals("Choose an option", binding.header.text.toString())
        assertEquals("Amount: 5,00 €", binding.amount.text.toString())
        assertEquals(View.GONE, binding.applicationLabel.getRootLayout().visibility)
        val list = com.s.kp.OptionSelectionListBinding.bind(binding.selections).selectionList
        // Both positions are looked up after layout; the !! fails the test if either row was not
        // laid out.
        val rows = (0 until 2).map { OptionItemBinding.bind(list.findViewHolderForAdapterPosition(it)!!.itemView) }
        assertEquals(listOf("VISA CREDIT", "GIROCARD"), rows.map { it.itemButton.text.toString() })
        // The second row, at index 1, carries "item_button1" as its description.
        assertEquals("item_button1", rows[1].itemButton.contentDescription)

        // The pick callback must receive exactly options[1], compared by equality through the
        // list.
        rows[1].itemButton.performClick()
        assertEquals(listOf(options[1]), picked)
        binding.cancelButtonInclude.button.performClick()
        assertEquals(1, cancelled)
    }

    @Test
    fun aTapOnARowThatIsBeingRemovedIsIgnored() {
        val context = ContextThemeWrapper(
            ApplicationProvider.getApplicationContext(),
            com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar,
        )
        val root = LayoutInflater.from(context).inflate(R.layout.stripe_terminal_selection_screen, null)
        val binding = SelectionScreenBinding.bind(root)
        val options = listOf("VISA CREDIT", "GIROCARD").mapIndexed { i, name -> ListItem.Application(OptionLabels.SelectionOption(name), i) }
        val picked = mutableListOf<ListItem>()
        // The cancel callback does nothing here; only picks are recorded.
        SelectionScreenBinder.bind(binding, OptionLabels.Header, OptionLabels.CardAmount("5,00 €"), options, true, { }, { picked += it }, null)
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val list = com.s.kp.OptionSelectionListBinding.bind(binding.selections).selectionList
        // The holder for position 1 is captured while the list still has two rows, and its view
        // stays in hand after the rebind.
        val leaving = OptionItemBinding.bind(list.findViewHolderForAdapterPosition(1)!!.itemView)

        // the list shrinks to one option; the tap lands before the next layout
        SelectionScreenBinder.bind(binding, OptionLabels.Header, OptionLabels.CardAmount("5,00 €"), options.take(1), true, { }, { picked += it }, null)
        // The click lands on the stale row after the rebind with options.take(1) but before any
        // new layout, so its position no longer exists in the data; the empty list shows that the
        // tap reports nothing.
        leaving.itemButton.performClick()
        assertEquals(emptyList<ListItem>(), picked)
    }
}
