package com.dalvaria.pos

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import com.dalvaria.pos.hardware.sunmi.SunmiDevice

/** Main activity: locks handhelds and small screens to portrait
 * and shows the Compose UI edge to edge
 */
class MainActivity : ComponentActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// Handhelds are always locked to portrait; other devices only when the smallest width is
		// under 600dp.
		if (SunmiDevice.isHandheld() || resources.configuration.smallestScreenWidthDp < 600) {
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
		}
		// Transparent bars let the content draw behind them; the dark style keeps their icons
		// light.
		enableEdgeToEdge(
			statusBarStyle = SystemBarStyle.dark(Color.TRANSPARENT),
			navigationBarStyle = SystemBarStyle.dark(Color.TRANSPARENT)
		)
		setContent {
			App()
		}
	}
}
