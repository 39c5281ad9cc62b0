package com.dalvaria.pos.ui.screens.order

import com.dalvaria.pos.data.model.MenuItem

// Default selector that yields null for every item.
private fun MenuItemNullKey() : (MenuItem) -> Nothing? = { null }
