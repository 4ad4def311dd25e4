/*
 * Draws a horizontal rule through the material Divider with the theme's divider color and a fixed
 * 0.5 dp thickness, taking only a modifier so callers set width and insets. The preview stacks
 * full-width dividers whose horizontal padding grows through 0, 20, 40 and 60 dp to show how
 * insets shorten the line.
 */
package com.daldevo.unidroid.common.component.divider

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.daldevo.unidroid.common.preview.UnidroidPreview
import com.daldevo.unidroid.core.theme.UnidroidTheme

@Composable
fun Divider(
    modifier: Modifier = Modifier,
) {
    androidx.compose.material.Divider(
        modifier = modifier,
        color = UnidroidTheme.colors.dividerColor.value,
        thickness = 0.5.dp,
    )
}

@Composable
@Preview(group = "Light")
@Preview(group = "Dark", uiMode = UI_MODE_NIGHT_YES)
fun DividerPreview() {
    UnidroidPreview {
        Divider(Modifier.fillMaxWidth().padding(vertical = 10.dp))

        Divider(Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 10.dp))

        Divider(Modifier.fillMaxWidth().padding(horizontal = 40.dp, vertical = 10.dp))

        Divider(Modifier.fillMaxWidth().padding(horizontal = 60.dp, vertical = 10.dp))
    }
}
