package com.dalvaria.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.data.model.ItemSize
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.ui.theme.DarkCard
import com.dalvaria.pos.ui.theme.surfaceContainerHigh
import com.dalvaria.pos.ui.theme.tealPrimary
import com.dalvaria.pos.ui.theme.textPrimary
import com.dalvaria.pos.ui.theme.textSecondary

import java.util.Locale

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ItemOptionSelectorDialog(
    item: MenuItem,
    initialQty: Int,
    initialNotes: String,
    onConfirm: (ItemSelectionResult) -> Unit,
    onDismiss: () -> Unit
) {
    // ── State ──────────────────────────────────────────────────────────────
    // Sizes → single-select
    var selectedSize: ItemSize? by remember {
        // Keyed to nothing, so this is computed once and survives recomposition. A new item won't
        // reset it. The fallback to an empty groupId only fills the field.
        mutableStateOf(
            // pre-select sizeId from cart item, or first option if only one group
            if (item.sizeId != null && item.sizeName != null)
                ItemSize(
                    id = item.sizeId,
                    name = item.sizeName,
                    priceModifier = item.sizePriceModifier,
                    groupId = item.sizeGroupId ?: ""
                )
            else if (!item.hasMultipleSizeGroups && item.sizeOptions.size == 1)
                item.sizeOptions.first()
            else
                null
        )
    }

    // Size chips: one per size, the price modifier shown after the name
    FlowRow {
        for (size in item.sizes) {
            // Matching is by id, not object identity, so the ItemSize rebuilt from the cart fields
            // still marks its chip as selected.
            val isSelected = selectedSize?.id == size.id
            // German locale gives a comma decimal: 1.5 shows " (+1,50 €)". Negative values carry
            // their own minus, so -0.5 shows " (-0,50 €)". Zero shows no suffix.
            val priceSuffix = if (size.priceModifier > 0.0) {
                " (+" + String.format(Locale.GERMANY, "%.2f €", size.priceModifier) + ")"
            } else if (size.priceModifier < 0.0) {
                " (" + String.format(Locale.GERMANY, "%.2f €", size.priceModifier) + ")"
            } else {
                ""
            }
            // Tapping always sets the size. Tapping the selected chip again keeps it selected, so
            // a size can't be cleared here.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (isSelected) tealPrimary.copy(alpha = 0.2f) else DarkCard)
                    .border(
                        1.5.dp,
                        if (isSelected) tealPrimary else surfaceContainerHigh,
                        RoundedCornerShape(10.dp)
                    )
                    .clickable { selectedSize = size }
                    .padding(horizontal = 14.dp, vertical = 10.dp)
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The check icon appears only on the selected chip. The selected chip also
                    // gets a bold, primary-colored label.
                    if (isSelected) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = tealPrimary
                        )
                    }
                    Text(
                        text = size.name + priceSuffix,
                        color = if (isSelected) textPrimary else textSecondary,
                        fontSize = 13.sp,
                        fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium
                    )
                }
            }
        }
    }
}
