package com.daldevo.unidroid.common.component.selection

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The ColumnScope receiver lets this be used as column content. It shows all four toggled and
 * enabled combinations. The empty onToggle handlers keep each state fixed.
 */
val togglePreviewLambda: @Composable ColumnScope.() -> Unit = {
    Toggle(
        modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
        toggled = true,
        onToggle = { },
    )
    Toggle(
        modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
        toggled = false,
        onToggle = { },
    )
    Toggle(
        modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
        toggled = true,
        enabled = false,
        onToggle = { },
    )
    Toggle(
        modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
        toggled = false,
        enabled = false,
        onToggle = { },
    )
}
