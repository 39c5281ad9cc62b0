/*
 * Handles a click on a table chip by writing into three state holders owned by the screen, so
 * every composable reading them recomposes.
 */
package com.dalvaria.pos.ui.screens.qr

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.dalvaria.pos.data.model.RestaurantTable

// Selects the table and clears the seat selection and the print feedback.
internal class TableQrStickerSelectAction(
    private val table: RestaurantTable,
    private val selectedTableNumberDelegate: MutableIntState,
    private val selectedSeatNumberDelegate: MutableState<Int?>,
    private val printSuccessFeedbackDelegate: MutableState<String?>,
): () -> Unit {

    /**
     * Resetting the seat and the feedback means no seat or print message from the previous table
     * stays shown after switching.
     */
    override fun invoke() {
        setSelectedTableNumber(selectedTableNumberDelegate, table.number)
        setSelectedSeatNumber(selectedSeatNumberDelegate, null)
        setPrintSuccessFeedback(printSuccessFeedbackDelegate, null)
    }

}
