/*
 * Two size classes; ScreenInfo picks TABLET when the screen's shorter side is at least 600dp.
 */
package com.dalvaria.pos.ui.adaptive

enum class DeviceClass { PHONE, TABLET }
