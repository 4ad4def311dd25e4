package com.daldevo.unidroid.common.component.tab

import androidx.compose.foundation.ScrollState
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope

/**
 * A tab of [ScrollableTabRow]; a non-null subtitle shows as a badge after the title.
 */
data class ScrollableTab(
    val title: String,
    val subtitle: String?,
)

/**
 * A tab of [TabRow].
 */
data class Tab(
    val title: String,
)

/**
 * Where a laid-out tab starts and how wide it is.
 */
data class ScrollableTabPosition(
    val left: Dp,
    val width: Dp,
)

/**
 * The row's scroll state and the tab it last scrolled to, so it scrolls only when the selection
 * changes.
 */
internal class ScrollableTabData(
    val scrollState: ScrollState,
    val scope: CoroutineScope,
) {
    var selectedTab: Int? = null
}

internal enum class TabSlots {
    Tabs,
    Divider,
    Indicator,
}
