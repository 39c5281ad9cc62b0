/*
 * Masks off the alpha byte of the default color, so 0xFF336699 becomes 0x336699 before formatting.
 */
@file:JvmName("ColorFormatter")

package com.s.ku

import android.content.res.ColorStateList

fun format(colorStateList: ColorStateList): String =
    String.format(
        "",
        colorStateList.defaultColor and 0x00FFFFFF
    )
