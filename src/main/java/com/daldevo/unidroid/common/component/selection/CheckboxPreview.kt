/*
 * Shows two themed checkboxes inside UnidroidPreview: one driven by remembered state that flips
 * when tapped, and one pinned unchecked.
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
fun CheckboxPreview() {
    UnidroidPreview {
        // `remember` keeps this state across recompositions; without it, each redraw would reset
        // the box to true.
        val isChecked = remember { mutableStateOf(true) }
        Checkbox(
            modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
            checked = isChecked.value,
            handleIsChecked = { isChecked.value = it },
        )
        // The no-op handler keeps this box interactive, but its state never changes from false.
        Checkbox(
            modifier = Modifier.padding(vertical = 2.dp, horizontal = 0.dp),
            checked = false,
            handleIsChecked = { },
        )
    }
}
