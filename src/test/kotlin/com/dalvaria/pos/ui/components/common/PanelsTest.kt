/*
 * Renders FullScreenPanel with a SectionCard and a StatusMessage inside the app theme. It checks
 * that the title, the card heading and the message are displayed, and that the theme's primary
 * color is tealPrimary. It then clicks the close button and counts exactly one onDismiss call.
 */
package com.dalvaria.pos.ui.components.common

import android.app.Application
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.dalvaria.pos.ui.theme.DalvaRiaPOSTheme
import com.dalvaria.pos.ui.theme.tealPrimary
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Uses the plain Application class, so the test renders the components without the app's own
 * Application.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PanelsTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun fullScreenPanelInThemeShowsCardAndMessageAndCloses() {
        var closed = 0
        // Read during composition from the theme's color scheme, and compared after the content
        // has been set.
        var primary = Color.Unspecified
        compose.setContent {
            DalvaRiaPOSTheme {
                primary = MaterialTheme.colorScheme.primary
                FullScreenPanel(title = "TSE", onDismiss = { closed++ }) {
                    SectionCard(title = "Status") {
                        StatusMessage("Verbunden", false, true)
                    }
                }
            }
        }
        compose.onNodeWithText("TSE").assertIsDisplayed()
        compose.onNodeWithText("Status").assertIsDisplayed()
        compose.onNodeWithText("Verbunden").assertIsDisplayed()
        assertEquals(tealPrimary, primary)

        compose.onNodeWithContentDescription("Schließen").performClick()
        // runOnIdle waits until the click has been handled before reading the counter.
        compose.runOnIdle { assertEquals(1, closed) }
    }
}
