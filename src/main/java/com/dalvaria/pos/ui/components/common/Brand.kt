/*
 * Draws the brand image as a square of the given size, with a red-tinted shadow, a clip and a
 * translucent border that all follow one rounded shape.
 */
package com.dalvaria.pos.ui.components.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.dalvaria.pos.R

/** Markenlogo als Bild mit abgerundeten Ecken, farbigem Schatten und halbtransparentem Rahmen. */
@Composable
fun BrandLogo(size: Dp = 88.dp, modifier: Modifier = Modifier) {
    // The corner radius scales with the size, so the default 88 dp gives 17.6 dp corners and the
    // rounding stays in proportion at any size.
    val shape = RoundedCornerShape(size * 0.2f)
    // Crop fills the whole square and cuts off image edges that do not fit its aspect ratio; the
    // border comes after the clip and follows the same rounded outline.
    Image(
        painter = painterResource(R.drawable.dalvaria_brand),
        contentDescription = "Lumora Systems",
        modifier = modifier
            .size(size)
            .shadow(
                elevation = 16.dp,
                shape = shape,
                ambientColor = Color(0xFFFF2E43),
                spotColor = Color(0xFFFF2E43),
            )
            .clip(shape)
            .border(1.dp, Color(0x66FF2E43), shape),
        contentScale = ContentScale.Crop,
    )
}
