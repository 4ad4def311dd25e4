package com.daldevo.unidroid.common.component.button

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lays the previews out two to a row, each taking half the width.
 */
@Composable
fun List<@Composable () -> Unit>.ColumnByHalves() = ColumnByRows(2)

/**
 * Lays the previews out three to a row, each taking a third of the width.
 */
@Composable
fun List<@Composable () -> Unit>.RowByThirds() = ColumnByRows(3)

@Composable
private fun List<@Composable () -> Unit>.ColumnByRows(perRow: Int) {
    Column {
        chunked(perRow).forEach { row ->
            Row(modifier = Modifier.padding(vertical = 4.dp)) {
                row.forEach { item ->
                    Box(modifier = Modifier.weight(1f)) { item() }
                }
                repeat(perRow - row.size) { Box(modifier = Modifier.weight(1f)) }
            }
        }
    }
}
