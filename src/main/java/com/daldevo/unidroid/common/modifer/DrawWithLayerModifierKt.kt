/*
 * Provides a modifier whose block draws inside its own offscreen layer on the native canvas; the
 * content shows only if the block calls drawContent.
 */
package com.daldevo.unidroid.common.modifer

import androidx.compose.runtime.Stable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.nativeCanvas

@Stable
fun Modifier.drawWithLayer(block: ContentDrawScope.() -> Unit): Modifier = this.then(
    Modifier.drawWithContent {
        drawContext.canvas.nativeCanvas.apply {
            // Restoring to this count also pops any saves the block leaves open.
            val checkPoint = saveLayer(null, null)
            block()
            restoreToCount(checkPoint)
        }
    }
)
