/*
 * Draws one category row for a lazy list, showing the category name at the given index beside a
 * delete button. The button passes the category id to the supplied delete callback, so the actual
 * removal is decided by whatever that callback does. The row reads from the list captured at
 * construction, so indices must refer to that same list.
 */
package com.dalvaria.pos.ui.screens.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.ui.theme.surfaceContainerLowest
import com.dalvaria.pos.ui.theme.textPrimary

/**
 * Linha de categoria com botão de remoção.
 *
 * Usada na LazyList
 */
internal class CategoryManagementItemContent(
    private val items: List<MenuCategory>,
    private val onDelete: (String) -> Unit,
) {
    /**
     * The LazyItemScope parameter is not used; the row depends only on the index.
     */
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // This throws if the index is outside the captured list, so the list given to the lazy
        // list and the one given to this object must match.
        val category = items[index]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = surfaceContainerLowest,
                    shape = RoundedCornerShape(8.dp)
                )
                .padding(10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = category.name,
                color = textPrimary,
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // The click lambda is remembered per callback and category, so a new lambda is created
            // only when either changes. It always deletes by the category's id rather than by its
            // position.
            IconButton(
                onClick = remember(
                    onDelete,
                    category
                ) { { onDelete(category.id) } }, modifier = Modifier
                    .size(24.dp),
                // The delete icon here has no description, unlike the article row's "Löschen" icon, so any
                // nearby text must carry the meaning.
                content = {
                    Icon(
                        imageVector = Icons.Default.Delete,
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFFEF4444)
                    )
                }
            )
        }
    }
}
