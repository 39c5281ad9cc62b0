package com.dalvaria.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.data.model.ItemOption
import com.dalvaria.pos.data.model.ItemOptionGroup
import com.dalvaria.pos.ui.theme.DarkCard
import com.dalvaria.pos.ui.theme.surfaceContainerHigh
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary
import java.util.Locale

// Selectable option chips for one option group. In a single-select group a click
// replaces any earlier pick from the same group; otherwise it toggles the option.
@Composable
fun FlowRowScope.OptionChips(group: ItemOptionGroup, selected: SnapshotStateList<ItemOption>) {
    group.options.forEach { option ->
        val isSel = selected.any { it.name == option.name }
        // Only a positive modifier is shown; zero or negative gives no suffix. The German locale
        // uses a decimal comma, so 1.5 shows as " (+1,50 €)".
        val price = if (option.priceModifier > 0) " (+%.2f €)".format(Locale.GERMANY, option.priceModifier) else ""
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(if (isSel) tealPrimary.copy(alpha = 0.2f) else DarkCard)
                .border(1.5.dp, if (isSel) tealPrimary else surfaceContainerHigh, RoundedCornerShape(10.dp))
                .clickable(onClick = remember(group, option, isSel) {
                    {
                        // isSel is a remember key, so this lambda is rebuilt when the selection
                        // changes and never acts on a stale state.
                        if (group.maxSelect == 1) {
                            // This also removes the clicked option itself, so clicking a chip that
                            // is already selected keeps it selected rather than clearing the
                            // group. Matching is by name, so a pick from another group with the
                            // same name is removed too.
                            selected.removeAll { o -> group.options.any { it.name == o.name } }
                            selected.add(option)
                        } else {
                            // Removes every entry with this name, so duplicates are cleared
                            // together.
                            if (isSel) selected.removeAll { it.name == option.name }
                            else selected.add(option)
                        }
                    }
                })
                .padding(horizontal = 14.dp, vertical = 10.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (isSel) {
                    Icon(Icons.Default.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = tealPrimary)
                }
                Text(
                    "${option.name}$price",
                    color = if (isSel) textPrimary else textSecondary,
                    fontSize = 13.sp,
                    fontWeight = if (isSel) FontWeight.Bold else FontWeight.Medium
                )
            }
        }
    }
}
