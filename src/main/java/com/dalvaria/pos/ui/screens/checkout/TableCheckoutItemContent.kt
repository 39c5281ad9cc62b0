/*
 * Draws one checkout order line as a bordered card whose colours show whether the line counts
 * toward the payment being set up. The class reads shared states on each row: the split flag and
 * method decide highlighting and clickability, the chosen seat picks lines in by-seat mode, and
 * the id set records picked lines. A row click and the check box both call the toggle function,
 * which assigns a new id set to the shared state. The body function renders the texts and the
 * check box, taking the highlight and selection the row already computed.
 */
package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvaria.pos.data.model.OrderItem
import com.dalvaria.pos.ui.theme.lightSurfaceHigh
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.tealPrimaryContainer
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

/**
 * Item row content inside the [LazyColumn] Items block. Holds the per-row [remember] for the click
 * toggle so it is created inside a composition context.
 */
class TableCheckoutItemContent(
  private val items: List<OrderItem>,
  private val selectedItemIds: MutableState<Set<String>>,
  private val isSplitModeActive: MutableState<Boolean>,
  private val selectedSplitMethod: MutableState<CheckoutPaymentMode>,
  private val selectedSeatForPayment: MutableIntState,
) {
  @Composable
  operator fun LazyItemScope.invoke(index: Int) {
    // The index must lie within items, or the list access throws.
    val item = items[index]
    val selected = selectedItemIds.value.contains(item.id)
    // Outside split mode every line is highlighted. Inside it, the method decides: with BY_SEAT
    // and seat 2 chosen, only lines whose seatNumber is 2 light up, and with CUSTOM_ITEMS only
    // picked lines do.
    val highlighted =
      if (!isSplitModeActive.value) {
        true
      } else {
        when (selectedSplitMethod.value) {
          CheckoutPaymentMode.FULL_TABLE,
          CheckoutPaymentMode.CUSTOM_AMOUNT,
          CheckoutPaymentMode.SPLIT_EQUAL -> true
          CheckoutPaymentMode.BY_SEAT ->
            item.seatNumber == selectedSeatForPayment.intValue
          CheckoutPaymentMode.CUSTOM_ITEMS -> selected
        }
      }
    val shape = RoundedCornerShape(8.dp)
    val bg =
      if (highlighted) tealPrimaryContainer.copy(alpha = 0.5f) else lightSurfaceHigh
    val border =
      BorderStroke(1.dp, if (highlighted) tealPrimary else lightSurfaceOutline)
    val modifier = Modifier.fillMaxWidth()
    // Only the custom-items split makes the row clickable. The body uses the same condition to
    // show the check box, so row click and box appear together.
    val clickable =
      isSplitModeActive.value &&
        selectedSplitMethod.value == CheckoutPaymentMode.CUSTOM_ITEMS
    // Keyed on selected and item so the lambda is rebuilt when the selection flips. A stale lambda
    // would hold the old selected value and toggle the wrong way.
    val onRowClick = remember(selected, item) {
      { TableCheckoutItemToggle(selected, item, selectedItemIds) }
    }
    Surface(
      modifier = modifier.clickable(enabled = clickable, onClick = onRowClick),
      shape = shape,
      color = bg,
      border = border,
    ) {
      TableCheckoutItemBody(
        item = item,
        highlighted = highlighted,
        selected = selected,
        isSplitModeActive = isSplitModeActive,
        selectedSplitMethod = selectedSplitMethod,
        selectedItemIds = selectedItemIds,
      )
    }
  }
}

/** Adds the line to the partial-pay selection, or takes it out when it was selected. */
internal fun TableCheckoutItemToggle(selected: Boolean, item: OrderItem, selectedItemIds: MutableState<Set<String>>) {
  // Trusts the passed selected flag rather than rereading the set. For example, with set {a} and
  // selected true for a, the result is {}. Removing an absent id leaves the set unchanged, and
  // adding a present id keeps a single copy.
  selectedItemIds.value = if (selected) selectedItemIds.value - item.id else selectedItemIds.value + item.id
}

/** One order line: quantity and name, seat and options, line total; a check box when lines are picked. */
@Composable
internal fun TableCheckoutItemBody(
  item: OrderItem,
  highlighted: Boolean,
  selected: Boolean,
  isSplitModeActive: MutableState<Boolean>,
  selectedSplitMethod: MutableState<CheckoutPaymentMode>,
  selectedItemIds: MutableState<Set<String>>,
) {
  // The tag carries the item id so each line can be found on its own in UI tests.
  Row(Modifier.fillMaxWidth().padding(10.dp).testTag("checkout_line_${item.id}"), verticalAlignment = Alignment.CenterVertically) {
    if (isSplitModeActive.value && selectedSplitMethod.value == CheckoutPaymentMode.CUSTOM_ITEMS) {
      Checkbox(checked = selected, onCheckedChange = { TableCheckoutItemToggle(selected, item, selectedItemIds) })
    }
    Column(Modifier.weight(1f)) {
      Text("${item.quantity}× ${item.name}", color = if (highlighted) textPrimary else textSecondary, fontWeight = FontWeight.SemiBold)
      // Blank seat labels or option texts are dropped, so the dot separator appears only between
      // two non-blank parts. If both are blank, the text is empty.
      Text(
        listOf(item.seatLabel, item.getOptionsDescriptionText()).filter { it.isNotBlank() }.joinToString(" · "),
        color = textSecondary, fontSize = 12.sp,
      )
    }
    // The line total is dimmed with the name when the line is not highlighted, so only counted
    // lines stand out.
    Text(formatPrice(item.totalPrice), color = if (highlighted) textPrimary else textSecondary, fontWeight = FontWeight.Bold)
  }
}
