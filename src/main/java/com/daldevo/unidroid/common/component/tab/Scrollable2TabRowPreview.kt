/*
 * Shows a preview of ScrollableTabRow linked to a HorizontalPager. One PagerState, sized from the
 * tab list, supplies the selected index. Tab clicks launch an animated page scroll on a remembered
 * coroutine scope.
 */
package com.daldevo.unidroid.common.component.tab

import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.tooling.preview.Preview
import com.daldevo.unidroid.common.preview.UnidroidPreviewFilled
import kotlinx.coroutines.launch

@Preview
@Composable
internal fun Scrollable2TabRowPreview() {
    val tabs = listOf(
        ScrollableTab("Item dada", "1"),
        ScrollableTab("Item", null),
        ScrollableTab("Item", "133"),
        ScrollableTab("Item", null),
        ScrollableTab("Item", null),
        ScrollableTab("Item", null)
    )
    val pagerState = rememberPagerState {
        tabs.size
    }
    val scope = rememberCoroutineScope()
    UnidroidPreviewFilled {
        ScrollableTabRow(
            tabs = tabs,
            selectedIndex = pagerState.currentPage,
            onTabClick = { index ->
                scope.launch {
                    pagerState.animateScrollToPage(index)
                }
            }
        )
        // The pager has no page content, but swiping it still changes currentPage. That recomposes
        // the row with the new selection and moves its indicator.
        HorizontalPager(state = pagerState) {

        }
    }
}
