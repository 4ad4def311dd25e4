/*
 * Preview content showing the floating action button inside UnidroidPreview with a no-op click and
 * an empty icon.
 */
package com.daldevo.unidroid.common.component.button

import androidx.compose.runtime.Composable
import com.daldevo.unidroid.common.preview.UnidroidPreview

private class FloatingActionButtonPreviewContent : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        UnidroidPreview(content = { FloatingActionButton(onClick = {}, icon = {}) })
    }
}
