/*
 * Opens an existing item for editing by writing it into shared state and clearing the new-item
 * flag, so the editor does not treat it as a creation.
 */
package com.dalvaria.pos.ui.screens.inventory

import androidx.compose.runtime.MutableState
import com.dalvaria.pos.data.model.MenuItem

/**
 * Ação de edição de item
 */
internal class EditItemAction(
    private val item: MenuItem,
    private val itemToEdit: MutableState<MenuItem?>,
    private val isCreatingNewItem: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        itemToEdit.value = item; isCreatingNewItem.value = false
    }
}
