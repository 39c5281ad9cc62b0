package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

/**
 * Only the size and emptiness of directCart are read here, so it is taken as a star-projected
 * list.
 */
@Composable
private fun DirectSaleAmountCard(
    directCart: SnapshotStateList<*>,
    directSum: Long,
    cashGiven: MutableState<Boolean>,
    given: MutableLongState,
    entry: MutableLongState,
    rateState: MutableState<TaxRate>,
    nameDialog: MutableState<Boolean>,
    name: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row {
            Text(
                if (isCashGiven(cashGiven)) "Gegeben (bar)" else "Betrag eingeben",
                modifier = Modifier.weight(1f),
                color = textSecondary,
                fontSize = 14.sp,
            )
            // The summary appears only once the cart has entries. The count is the number of list
            // entries, not a sum of quantities.
            if (directCart.isNotEmpty()) {
                Text(
                    "${directCart.size} Pos. \u00b7 Summe ${euro(directSum)}",
                    modifier = Modifier.testTag("direct_summary"),
                    color = tealPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        // In cash mode the handed-over amount is shown, otherwise the typed entry.
        Text(
            euro(if (isCashGiven(cashGiven)) givenCents(given) else entryCents(entry)),
            modifier = Modifier.align(Alignment.End).testTag("direct_amount"),
            color = textPrimary,
            fontSize = 34.sp,
            fontWeight = FontWeight.Bold,
        )
        // Rate chips and the name button appear only while typing an amount. In cash mode the card
        // shows just the handed-over sum.
        if (!isCashGiven(cashGiven)) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for ((rate, label) in listOf(
                    TaxRate.REDUCED_7 to "Speisen 7 %",
                    TaxRate.REGULAR_19 to "Getränke 19 %",
                )) {
                    // A chip is selected when the current rate equals its own. Its test tag uses
                    // the enum name, for example direct_rate_REDUCED_7.
                    FilterChip(
                        selected = selectedRate(rateState) == rate,
                        onClick = { selectRate(rateState, rate) },
                        label = { rateChipLabel(label) },
                        modifier = Modifier.testTag("direct_rate_${rate.name}"),
                    )
                }
            }
            TextButton(
                onClick = { toggleDirectName(nameDialog) },
                modifier = Modifier.testTag("btn_direct_name"),
            ) {
                // The label is built from both the name flag and the selected rate.
                directNameButtonLabel(name, rateState)
            }
        }
    }
}
