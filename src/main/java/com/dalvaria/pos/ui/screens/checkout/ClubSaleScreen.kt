package com.dalvaria.pos.ui.screens.checkout

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Theke (club mode): the direct sale at the bar counter. */
@Composable
fun ClubSaleScreen() {
    DirectSalePanel(Modifier.fillMaxSize().padding(16.dp))
}
