/*
 * Shows two themed radio buttons inside UnidroidPreview: one whose remembered selection flips on
 * each click, and one held unselected.
 */
package com.daldevo.unidroid.common.component.selection

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.preview.UnidroidPreview

@Composable
fun RadioButtonPreview() {
    UnidroidPreview {
        val isSelected = remember { mutableStateOf(true) }
        // Negating the value, rather than setting it to true, lets repeated clicks move this
        // button between selected and unselected.
        RadioButton(
            modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
            selected = isSelected.value,
            handleClick = { isSelected.value = !isSelected.value },
        )
        // A no-op handler leaves this button clickable but always unselected.
        RadioButton(
            modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
            selected = false,
            handleClick = { },
        )
    }
}
