package com.dalvaria.pos.license

/** Vom Lizenzserver gemeldete neuere App-Version. */
data class AppUpdate(
    val versionCode: Int,
    val versionName: String,
    val url: String,
)
