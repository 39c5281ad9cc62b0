package com.dalvaria.pos.ui.components.common

import android.app.Application
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BrandLogoTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun brandLogoShowsTheBrandImageFromTheAppResources() {
        compose.setContent { BrandLogo() }
        compose.onNodeWithContentDescription("Lumora Systems").assertIsDisplayed()
    }
}
