/*
 * Wraps an optional MenuItem grid span selector so it can be called with a grid span scope and a
 * list index.
 */
package com.dalvaria.pos.ui.screens.order

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.dalvaria.pos.data.model.MenuItem

/**
 * A null span gives null; otherwise the scope is passed on unchanged and the index picks the item.
 */
private fun MenuItemSpanProvider(span: ((LazyGridItemSpanScope, MenuItem) -> GridItemSpan)?, items: List<MenuItem>) : ((LazyGridItemSpanScope, Int) -> GridItemSpan)? = span?.let { spanSelector ->
    { scope, index -> spanSelector(scope, items[index]) }
}
