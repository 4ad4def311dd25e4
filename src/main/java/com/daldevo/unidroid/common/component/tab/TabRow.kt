/*
 * Builds a 44dp-high Material tab strip with a themed selection indicator and no divider. The
 * caller owns the selection: each tab reports its index through onTabClick, and the caller passes
 * the chosen index back as selectedIndex. The preview wires this to a HorizontalPager, scrolling
 * the pager on click and reading its currentPage back into the row.
 */
package com.daldevo.unidroid.common.component.tab

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.daldevo.unidroid.common.preview.UnidroidPreviewFilled
import com.daldevo.unidroid.core.theme.UnidroidTheme
import kotlinx.coroutines.launch

/**
 * selectedIndex must be a valid index into tabs, because the indicator looks up
 * tabPositions[selectedIndex], which holds one entry per tab.
 */
@Composable
fun TabRow(
    modifier: Modifier = Modifier,
    tabs: List<Tab>,
    selectedIndex: Int,
    onTabClick: (Int) -> Unit,
) {
    TabRow(
        modifier = modifier.height(44.dp),
        selectedTabIndex = selectedIndex,
        backgroundColor = Color.Unspecified,
        indicator = { tabPositions ->
            TabRowDefaults.Indicator(
                with(TabRowDefaults) { Modifier.tabIndicatorOffset(tabPositions[selectedIndex]) },
                color = UnidroidTheme.colors.tabIndicator,
            )
        },
        divider = {},
    ) {
        tabs.forEachIndexed { index, tab ->
            Tab(
                selected = selectedIndex == index,
                onClick = remember(onTabClick, index) { { onTabClick(index) } },
                selectedContentColor = UnidroidTheme.colors.tabSelectedContent,
                unselectedContentColor = UnidroidTheme.colors.tabUnselectedContent,
                text = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(tab.title, Modifier, style = UnidroidTheme.typography.body)
                    }
                },
            )
        }
    }
}

@Preview
@Composable
private fun TabRowPreview() {
    // Four tabs give the pager four pages through the pageCount lambda below.
    val tabs = listOf(Tab("Item 1"),
        Tab("Item 2"),
        Tab("Item 3"),
        Tab("Item 4"))
    val pagerState = rememberPagerState(pageCount = { tabs.size })
    val coroutineScope = rememberCoroutineScope()

    UnidroidPreviewFilled {
        TabRow(
            tabs = tabs,
            selectedIndex = pagerState.currentPage,
            onTabClick = { newTabIndex ->
                coroutineScope.launch {
                    // scrollToPage is a suspend call, so it runs in the remembered scope; it jumps
                    // to the page without animation.
                    pagerState.scrollToPage(newTabIndex)
                }
            }
        )
        // The pager's page content is empty; in this preview only its state drives which tab is
        // selected.
        HorizontalPager(state = pagerState) {
        }
    }
}
