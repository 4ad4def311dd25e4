package com.daldevo.unidroid.common.component.selection

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * The ColumnScope receiver lets this be used as column content. It shows all four toggled and
 * enabled combinations. The empty onCheckedChange handlers keep each state fixed.
 */
val togglePreviewLambda: @Composable ColumnScope.() -> Unit = {
    Toggle(
        modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
        checked = true,
        onCheckedChange = { },
    )
    Toggle(
        modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
        checked = false,
        onCheckedChange = { },
    )
    Toggle(
        modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
        checked = true,
        enabled = false,
        onCheckedChange = { },
    )
    Toggle(
        modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
        checked = false,
        enabled = false,
        onCheckedChange = { },
    )
}
