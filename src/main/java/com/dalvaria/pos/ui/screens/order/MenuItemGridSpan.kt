package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dalvaria.pos.data.model.MenuItem

// Maps a grid index to the span computed for the menu item at that position.
private class MenuItemGridSpan(
    private val span: (LazyGridItemSpanScope, MenuItem) -> GridItemSpan,
    private val items: List<MenuItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The index must lie within items; an index past its end makes the list lookup throw.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
