/*
 * Drives the inventory screen against a started app and checks each step against the categories
 * and items flows of inventoryManager. One test covers the whole life of the data. Two categories
 * are added. An item is refused twice for missing fields, then saved with a category, station, tax
 * rate, one size and one option group. It is then edited, set out of stock and deleted, and
 * finally a category is deleted. The screen is the only writer, and the test only reads the
 * manager's state after each click.
 */
package com.dalvaria.pos.ui.screens.inventory

import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.filter
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.dalvaria.pos.PresetSecrets
import com.dalvaria.pos.data.model.Station
import com.dalvaria.pos.data.model.TaxRate
import com.dalvaria.pos.ui.screens.StartedApp
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PresetSecrets::class], instrumentedPackages = ["com.dalvaria.pos.security"], qualifiers = "w1280dp-h2000dp")
@LazyApplication(LazyLoad.ON)
class InventoryScreenTest {
    /**
     * Rule order 0 makes this the outer rule, so the started app is in place before the compose
     * rule runs and stays in place until after it finishes.
     */
    @get:Rule(order = 0) val started = StartedApp()
    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * Takes the first match, because onNodeWithText fails when more than one node carries the
     * text.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()
    /**
     * performTextInput inserts at the cursor, so it appends to any text already in the field. The
     * price edit below uses performTextReplacement to overwrite instead.
     */
    private fun type(field: String, text: String) = compose.onNodeWithText(field).performTextInput(text)

    @Test
    fun itemsAndCategoriesAreAddedEditedSetOutOfStockAndDeleted() {
        val inventory = started.app.inventoryManager
        compose.setContent { DalvaRiaPOSTheme { InventoryScreen(inventory) } }

        click("Kategorien")
        // Each name goes through the same field and button, and the flow keeps the order in which
        // they were added.
        for (name in listOf("Vorspeisen", "Hauptgerichte")) { type("Neue Kategorie...", name); click("Hinzufügen") }
        click("Fertig")
        assertEquals(listOf("Vorspeisen", "Hauptgerichte"), inventory.categories.value.map { it.name })

        // Without a name, then without a price, nothing is saved.
        click("Neuer Artikel")
        click("Artikel speichern")
        compose.onNodeWithText("Bitte einen Artikelnamen eingeben.").assertExists()
        type("Artikelname (z.B. Wiener Schnitzel vom Kalb)", "Wiener Schnitzel")
        click("Artikel speichern")
        compose.onNodeWithText("Bitte einen Preis eingeben.").assertExists()
        assertTrue(inventory.items.value.isEmpty())

        // The price is typed with a decimal comma: "18,90" is stored as 18.9, as the assertion
        // below checks.
        type("Grundpreis (€)", "18,90")
        type("Beschreibung / Zutaten / Allergenhinweise", "Vom Kalb. Allergene: A, C, G")
        // Category, station and tax rate are single choices. Each pair clicks one value and then
        // another, and the saved item keeps only the second: Hauptgerichte, GRILL and REDUCED_7.
        click("Vorspeisen"); click("Hauptgerichte")
        click(Station.KITCHEN.label); click(Station.GRILL.label)
        click(TaxRate.REGULAR_19.label); click(TaxRate.REDUCED_7.label)
        // A size needs both a name and a modifier before "Größe +" adds it, and "3,50" becomes
        // priceModifier 3.5.
        type("z.B. 0.5l, Groß (350g), Maß...", "Groß (350g)"); type("+/- Preis (€)", "3,50"); click("Größe +")
        type("Titel (z.B. Garstufe)", "Beilage")
        // Both options go into the one group titled "Beilage", in the order they were added.
        for (option in listOf("Pommes", "Salat")) { type("Option (z.B. Medium, Pommes)", option); click("Option +") }
        click("Artikel speichern")

        val saved = inventory.items.value.single()
        val hauptgerichte = inventory.categories.value.single { it.name == "Hauptgerichte" }
        assertEquals(listOf("Wiener Schnitzel", 18.9, "Vom Kalb. Allergene: A, C, G", hauptgerichte.id, Station.GRILL, TaxRate.REDUCED_7),
            listOf(saved.name, saved.price, saved.description, saved.categoryId, saved.station, saved.taxRate))
        assertEquals(listOf("Groß (350g)" to 3.5), saved.sizes.map { it.name to it.priceModifier })
        assertEquals(listOf("Beilage" to listOf("Pommes", "Salat")), saved.optionGroups.map { g -> g.title to g.options.map { it.name } })

        // Edit opens the form filled with the saved item. Replacing only the price with "19,50"
        // must leave the id and every other field unchanged, so the list equals the old item
        // copied with price 19.5 and holds no second item.
        compose.onNodeWithContentDescription("Bearbeiten").performClick()
        compose.onNodeWithText("Grundpreis (€)").performTextReplacement("19,50")
        click("Artikel speichern")
        assertEquals(listOf(saved.copy(price = 19.5)), inventory.items.value)

        // onNode fails unless exactly one toggleable node is shown. Toggling it sets inStock to
        // false while the item stays in the list.
        compose.onNode(isToggleable()).performClick()
        assertEquals(false, inventory.items.value.single().inStock)
        compose.onNodeWithContentDescription("Löschen").performClick()
        assertTrue(inventory.items.value.isEmpty())

        click("Kategorien")
        // The category list is the scrollable node that has a "Vorspeisen" child. Its first
        // clickable child removes Vorspeisen, leaving only Hauptgerichte.
        compose.onNode(hasScrollAction() and hasAnyChild(hasText("Vorspeisen"))).onChildren().filter(hasClickAction())[0].performClick()
        assertEquals(listOf("Hauptgerichte"), inventory.categories.value.map { it.name })
    }
}
