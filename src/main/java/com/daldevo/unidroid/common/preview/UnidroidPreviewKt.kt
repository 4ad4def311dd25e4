/*
 * Provides preview containers that wrap content in the app theme, dark by default, on a full-size
 * background from LocalBackgroundColor with 2 dp side padding. The three variants differ only in
 * layout: a scrolling Column, a non-scrolling Column, and a LazyColumn fed list items.
 */
package com.daldevo.unidroid.common.preview

import android.annotation.SuppressLint
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.core.theme.LocalBackgroundColor
import com.daldevo.unidroid.core.theme.UnidroidTheme

@SuppressLint("ComposableNaming")
@Composable
@Suppress("FunctionName")
fun UnidroidPreview(
    modifier: Modifier = Modifier,
    darkTheme: Boolean = true,
    content: @Composable ColumnScope.() -> Unit
) {
    UnidroidTheme(darkTheme = darkTheme) {
        // Padding comes before verticalScroll, so it stays fixed outside the scrolling area while
        // the background fills the full size.
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(color = LocalBackgroundColor.current)
                .padding(horizontal = 2.dp)
                .verticalScroll(state = rememberScrollState()),
            content = content
        )
    }
}

@SuppressLint("ComposableNaming")
@Composable
@Suppress("FunctionName")
fun UnidroidPreviewFilled(
    modifier: Modifier = Modifier,
    darkTheme: Boolean = true,
    content: @Composable ColumnScope.() -> Unit
) {
    UnidroidTheme(darkTheme = darkTheme) {
        // Without verticalScroll the Column keeps a bounded height, so children can fill or weight
        // against the screen height.
        Column(
            modifier = modifier
                .fillMaxSize()
                .background(color = LocalBackgroundColor.current)
                .padding(horizontal = 2.dp),
            content = content
        )
    }
}

@Composable
@Suppress("FunctionName", "ComposableNaming")
fun UnidroidPreviewLazy(
    modifier: Modifier = Modifier,
    darkTheme: Boolean = true,
    content: LazyListScope.() -> Unit
) {
    UnidroidTheme(darkTheme = darkTheme) {
        // LazyColumn scrolls by itself and composes only visible items, so content adds items
        // through LazyListScope rather than emitting composables.
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .background(color = LocalBackgroundColor.current)
                .padding(horizontal = 2.dp),
            content = content
        )
    }
}
