/*
 * Checks that menu and category changes made through one InventoryManager are written to the store
 * and read back by a second manager over the same store. The first manager adds, renames,
 * reprices, toggles, adjusts stock and deletes. The second manager only reads the outcome through
 * its categories and items flows.
 */
package com.dalvaria.pos.domain

import android.app.Application
import com.dalvaria.pos.data.model.MenuItem
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.security.InMemorySecretStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InventoryManagerTest {
    @Test
    fun menuAndCategoriesAreKeptInTheStore() {
        val store = InMemorySecretStore()
        val menu = InventoryManager(store)
        val food = menu.addCategory("Speisen")
        val drinks = menu.addCategory("Getränke", "LocalBar", Station.BAR)
        // The new name has surrounding spaces; the reloaded name has none, so the update trims it.
        menu.updateCategory(drinks.id, " Getränke kalt ", "LocalBar", Station.BAR)
        val pils = MenuItem(id = "m-pils", name = "Pils 0,3", price = 3.8, categoryId = drinks.id, isBeverage = true)
        menu.saveOrUpdateItem(MenuItem(id = "m-schnitzel", name = "Schnitzel", price = 14.5, categoryId = food.id))
        menu.saveOrUpdateItem(pils)
        // Saving with an existing id replaces the item rather than adding a second one, so only
        // the 4.20 price survives.
        menu.saveOrUpdateItem(pils.copy(price = 4.2))
        menu.saveOrUpdateItem(MenuItem(id = "m-alt", name = "Alt", price = 1.0, categoryId = food.id))
        menu.toggleInStock("m-schnitzel")
        menu.updateStock("m-pils", -3)
        menu.deleteItem("m-alt")
        // Deleting the food category leaves its remaining item, Schnitzel, in place, reassigned as
        // the last assertion shows.
        menu.deleteCategory(food.id)

        val again = InventoryManager(store)
        assertEquals(listOf("Getränke kalt" to Station.BAR), again.categories.value.map { it.name to it.defaultStation })
        assertEquals(
            listOf(Triple("m-pils", 4.2, false), Triple("m-schnitzel", 14.5, false)),
            again.items.value.map { Triple(it.id, it.price, it.inStock) },
        )
        // The first item is the pils: lowering its stock by 3 ends at 0, not below, and it is then
        // out of stock.
        assertEquals(0, again.items.value.first().stockCount)
        // Items of a deleted category move to the first category left.
        assertEquals(setOf(drinks.id), again.items.value.map { it.categoryId }.toSet())
    }
}
