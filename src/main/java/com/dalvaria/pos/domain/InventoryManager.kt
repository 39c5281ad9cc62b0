/*
 * Holds the menu categories and items in two StateFlows whose first values are decoded from the
 * store when the manager is built. Every change builds a new list, assigns it to the flow and then
 * calls persist, which writes both lists back to the store as JSON. Without a store the lists live
 * only in memory and start out empty.
 */
package com.dalvaria.pos.domain

import com.dalvaria.pos.data.model.MenuCategory
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.security.SecretStore
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Owns the menu inventory: categories and items, including size/modifier option groups.
 * Loaded from and saved to the optional [SecretStore] after every change.
 */
class InventoryManager(private val store: SecretStore? = null) {

    /**
     * The store is read during construction, so what was saved there earlier is the starting
     * state. Unreadable stored JSON starts the manager with an empty list.
     */
    private val _categories = MutableStateFlow<List<MenuCategory>>(InventoryCodec.decodeCategories(store?.get(KEY_CATEGORIES)))
    val categories = _categories.asStateFlow()

    private val _items = MutableStateFlow<List<MenuItem>>(InventoryCodec.decodeItems(store?.get(KEY_ITEMS)))
    val items = _items.asStateFlow()

    /**
     * Both keys are rewritten on every call, even when only one list changed.
     */
    private fun persist() {
        store?.put(KEY_CATEGORIES, InventoryCodec.encodeCategories(_categories.value))
        store?.put(KEY_ITEMS, InventoryCodec.encodeItems(_items.value))
    }

    // ── Categories ────────────────────────────────────────────────────────
    fun addCategory(name: String, iconName: String = "Restaurant", defaultStation: Station = Station.KITCHEN): MenuCategory {
        // The id is "cat_" followed by the first six characters of a random UUID string, which are
        // hex digits.
        val category = MenuCategory(
            id = "cat_" + UUID.randomUUID().toString().take(6),
            name = name.trim(),
            iconName = iconName,
            defaultStation = defaultStation,
        )
        _categories.value = _categories.value + category
        persist()
        return category
    }

    fun updateCategory(categoryId: String, name: String, iconName: String, defaultStation: Station) {
        // An unknown id leaves the list unchanged, but persist still runs.
        _categories.value = _categories.value.map {
            if (it.id == categoryId) it.copy(name = name.trim(), iconName = iconName, defaultStation = defaultStation) else it
        }
        persist()
    }

    fun deleteCategory(categoryId: String) {
        _categories.value = _categories.value.filter { it.id != categoryId }
        // Move items of the deleted category to the first remaining category (or none).
        val fallback = _categories.value.firstOrNull()?.id ?: ""
        _items.value = _items.value.map { if (it.categoryId == categoryId) it.copy(categoryId = fallback) else it }
        persist()
    }

    // ── Items ─────────────────────────────────────────────────────────────
    fun saveOrUpdateItem(item: MenuItem) {
        // An id not yet in the list is put at the front. A known id is replaced where it stands,
        // so the order of the list is kept.
        val existing = _items.value
        _items.value =
            if (existing.none { it.id == item.id }) listOf(item) + existing
            else existing.map { if (it.id == item.id) item else it }
        persist()
    }

    fun deleteItem(itemId: String) {
        _items.value = _items.value.filter { it.id != itemId }
        persist()
    }

    fun updateStock(itemId: String, newStock: Int) {
        _items.value = _items.value.map {
            // Negative values are clamped to 0, and inStock follows the new count. For example,
            // newStock -3 gives stockCount 0 and inStock false, which overrides any earlier
            // toggleInStock.
            if (it.id == itemId) it.copy(stockCount = newStock.coerceAtLeast(0), inStock = newStock > 0) else it
        }
        persist()
    }

    fun toggleInStock(itemId: String) {
        // Only the availability flag flips and stockCount stays the same, so a later updateStock
        // sets the flag from the count again.
        _items.value = _items.value.map { if (it.id == itemId) it.copy(inStock = !it.inStock) else it }
        persist()
    }

    companion object {
        /**
         * These are the store keys under which the two encoded JSON arrays are kept.
         */
        private const val KEY_CATEGORIES = "inventory.categories.v1"
        private const val KEY_ITEMS = "inventory.items.v1"
    }
}
