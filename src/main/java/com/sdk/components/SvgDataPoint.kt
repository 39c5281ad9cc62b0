/*
 * Couples one SVG path command with the float coordinate pair it uses.
 */
package com.sdk.components

 data class SvgDataPoint(
    val svgCommand: SvgCommand,
    val point: Pair<Float, Float>
)
