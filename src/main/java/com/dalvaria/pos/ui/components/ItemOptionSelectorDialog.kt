package com.dalvaria.pos.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

import com.dalvaria.pos.data.model.DiningMode
import com.dalvaria.pos.data.model.ItemOption
import com.dalvaria.pos.data.model.ItemSize
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.ui.theme.darkBackground
import com.dalvaria.pos.ui.theme.surfaceContainerHigh

@Composable
fun ItemOptionSelectorDialog(
    item: MenuItem,
    selectedIndex: Int = 0,
    maxQuantity: Int = 4,
    optionLabels: Map<Int, String> = emptyMap(),
    mode: DiningMode? = DiningMode.DINE_IN,
    onDismiss: () -> Unit,
    onConfirm: (ItemSize, List<ItemOption>, String, Int, DiningMode) -> Unit
) {
    // State is remembered without keys, so it is seeded once and a later `item`, `mode` or size
    // list does not reset it. Start size is the first marked `isDefault`, else the first size,
    // else null when `sizes` is empty.
    val selectedSize = remember {
        val defaultSize = item.sizes.firstOrNull { it.isDefault }
        mutableStateOf(defaultSize ?: item.sizes.firstOrNull())
    }
    val selectedOptions = remember { mutableStateListOf<ItemOption>() }
    val notes = remember { mutableStateOf("") }
    val quantity = remember { mutableIntStateOf(1) }
    val diningMode = remember { mutableStateOf(mode) }

    // Unit price for the current selection, never below zero
    val basePrice = item.price
    // No selected size adds 0.0.
    val sizeDelta = selectedSize.readSize()?.priceModifier ?: 0.0
    val modSum = selectedOptions.sumOf { it.priceModifier }
    // Example: price 5.0, size modifier -1.0, options -6.0 gives -2.0, which is clamped to 0.0.
    val total = (basePrice + sizeDelta + modSum).coerceAtLeast(0.0)

    // With platform default width off, the surface width is 92% of the window, capped at 820dp: a
    // 1000dp window gives 820dp, a 600dp window gives 552dp.
    Dialog(
        onDismissRequest = onDismiss,
        properties = androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            color = darkBackground,
            modifier = Modifier
                .widthIn(max = 820.dp)
                .fillMaxWidth(0.92f)
                .clip(RoundedCornerShape(24.dp))
                .background(darkBackground)
                .border(1.dp, surfaceContainerHigh, RoundedCornerShape(24.dp))
                .testTag("item_option_dialog")
        ) {
            itemOptionSelectorContent(item, onDismiss, selectedIndex, diningMode, selectedSize, selectedOptions, maxQuantity, optionLabels, quantity, notes, total, onConfirm)
        }
    }
}

// Readers for the dialog's state holders.
private fun androidx.compose.runtime.MutableState<ItemSize?>.readSize(): ItemSize? = value
private fun androidx.compose.runtime.MutableState<String>.readNotes(): String = value
private fun androidx.compose.runtime.MutableIntState.readQuantity(): Int = intValue
private fun androidx.compose.runtime.MutableState<DiningMode?>.readDiningMode(): DiningMode? = value
