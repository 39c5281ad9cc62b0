/*
 * Sealed set of SVG path commands, each holding its one-letter code.
 */
package com.sdk.components

sealed class SvgCommand(private val code: String) {
    object MoveTo : SvgCommand("M")
    object LineTo : SvgCommand("L")
}
