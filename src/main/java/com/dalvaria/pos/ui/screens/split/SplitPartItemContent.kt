/*
 * Draws one tappable card for each split part in a lazy list, and a tap picks which part is paid
 * next. SplitPartItem reads the part at the given index and compares the shared
 * activePayingPartIndex with that part's partIndex minus one to decide whether the card is
 * selected. A tap runs selectPartAction, which writes the same zero-based value into the shared
 * state, so every card that reads it is drawn again with the new selection. PartCardContent draws
 * the guest label, the status text and the amount inside the card.
 */
package com.dalvaria.pos.ui.screens.split

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dalvaria.pos.data.model.SplitPart
import com.dalvaria.pos.ui.theme.lightSurfaceOutline
import com.dalvaria.pos.ui.theme.lightSurfaceVariant
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.tealPrimaryContainer
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

class SplitPartItemContent(
    private val items: List<SplitPart>,
    private val activePayingPartIndex: MutableIntState
) {
    @Composable
    fun LazyItemScope.SplitPartItem(index: Int) {
        val part = items[index]
        // partIndex counts from 1, but the state holds a zero-based list position, so a part with
        // partIndex 3 is selected when the state holds 2.
        val isSelected = activePayingPartIndex.intValue == (part.partIndex - 1)
        // Keyed on part, so the same click lambda is reused across recompositions until a
        // different part sits at this index.
        val onClick = remember(part) {
            { selectPartAction(part, activePayingPartIndex) }
        }
        Card(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = if (isSelected) tealPrimaryContainer.copy(alpha = 0.5f) else lightSurfaceVariant),
            border = BorderStroke(if (isSelected) 2.dp else 1.dp, if (isSelected) tealPrimary else lightSurfaceOutline)
        ) {
            PartCardContent(part, isSelected)
        }
    }
}

/** Makes the tapped part the one to pay next (a list position, partIndex - 1). */
internal fun selectPartAction(part: SplitPart, activePayingPartIndex: MutableIntState) {
    activePayingPartIndex.intValue = part.partIndex - 1
}

/** Guest label, selection state and amount of one split part. */
@Composable
internal fun PartCardContent(part: SplitPart, isSelected: Boolean) {
        // SpaceBetween keeps the label and status on the left and pushes the amount to the right
        // edge.
        Row(
            modifier = Modifier.fillMaxWidth().padding(14.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column {
                Text(
                    text = part.guestLabel,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = if (isSelected) tealPrimary else textPrimary
                )
                Text(
                    text = if (isSelected) "Ausgewählt" else "Offen",
                    style = MaterialTheme.typography.labelSmall,
                    color = textSecondary
                )
            }
            // The German locale gives a comma decimal separator, so 12.5 shows as "12,50 €".
            Text(
                text = "${String.format(java.util.Locale.GERMANY, "%.2f", part.calculatedAmount)} €",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                color = if (isSelected) tealPrimary else textPrimary
            )
        }
}
