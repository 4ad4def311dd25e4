/*
 * Draws a horizontally scrolling tab strip with a sliding underline and an optional circular badge
 * per tab. ScrollableTabRow records each tab's measured content width in a state list and passes
 * the tabs, an indicator slot and an empty divider to TabRowSurface. TabRowSurface lays the tabs
 * side by side in a SubcomposeLayout, collects each tab's left edge and width, and only then
 * subcomposes the indicator with those positions. After placement it scrolls the strip to centre
 * the selected tab, doing so only when the selected index differs from the last one it handled.
 */
package com.daldevo.unidroid.common.component.tab

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.contentColorFor
import androidx.compose.material.primarySurface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.composed
import com.daldevo.unidroid.core.theme.UnidroidTheme
import kotlinx.coroutines.launch

@Composable
fun ScrollableTabRow(
    modifier: Modifier = Modifier,
    tabs: List<ScrollableTab>,
    selectedIndex: Int,
    onTabClick: (Int) -> Unit,
) {
    // Converts the pixel sizes reported by onGloballyPositioned into dp for tabWidths.
    val density = LocalDensity.current
    // One content width per tab, starting at 0.dp until that tab is first laid out. The list is
    // sized from tabs.size and recreated whenever that size changes.
    val tabWidths = remember(tabs.size) {
        mutableStateListOf(
            *Array(tabs.size) {
                0.dp
            }
        )
    }


    // An indicatorOffset of 0.dp leaves no padding before the first tab or after the last one.
    TabRowSurface(
        modifier = modifier.height(44.dp),
        selectedIndex = selectedIndex,
        containerColor = Color.White,

        indicatorOffset = 0.dp,
        indicatorContent = { positions ->
            TabRowDefaults.Indicator(
                modifier = Modifier.wrapContentTabIndicatorOffset(
                    width = tabWidths[selectedIndex],
                    position = positions[selectedIndex],
                ),
                color = UnidroidTheme.colors.primary
            )
        },
        tabContent = {
            tabs.forEachIndexed { index, scrollableTab ->
                Tab(
                    modifier = Modifier
                        .heightIn(min = 44.dp)
                        .padding(horizontal = 12.dp)
                        .onGloballyPositioned { coordinates ->
                            val width = with(density) { coordinates.size.width.toDp() }
                            // The callback sits after the 12 dp horizontal padding, so it records
                            // the width without that padding; a tab placed 100 dp wide stores 76
                            // dp. Writing only on change avoids invalidating the state list on
                            // every layout pass.
                            if (tabWidths[index] != width) {
                                tabWidths[index] = width
                            }
                        },
                    selected = selectedIndex == index,
                    onClick = { onTabClick(index) },
                    selectedContentColor = UnidroidTheme.colors.selectedTabContent,
                    unselectedContentColor = UnidroidTheme.colors.onSurface,
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 2.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = scrollableTab.title,
                            modifier = Modifier,
                            style = UnidroidTheme.typography.button
                        )
                        if (scrollableTab.subtitle != null) {
                            // The 18 dp minimum keeps a short badge circular, while longer text
                            // widens the clipped box into a pill.
                            Box(
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .defaultMinSize(minWidth = 18.dp, minHeight = 18.dp)
                                    .clip(CircleShape)
                                    .background(UnidroidTheme.colors.badge)
                                    .padding(horizontal = 4.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    textAlign = TextAlign.Center,
                                    text = scrollableTab.subtitle,
                                    color = UnidroidTheme.colors.badgeText,
                                    style = UnidroidTheme.typography.caption
                                )
                            }
                        }
                    }
                }
            }
        },
        dividerContent = {
            // 不绘制分割线
        }
    )
}

/**
 * A generic scrolling tab container with slots for tabs, divider and indicator, where
 * indicatorOffset is applied as padding on both ends of the strip.
 */
@Composable
fun TabRowSurface(
    selectedIndex: Int,
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colors.primarySurface,
    contentColor: Color = contentColorFor(containerColor),
    indicatorOffset: Dp = TabRowDefaults.ScrollableTabRowPadding,
    indicatorContent: @Composable (List<ScrollableTabPosition>) -> Unit,
    dividerContent: @Composable () -> Unit = { TabRowDefaults.Divider() },
    tabContent: @Composable () -> Unit,
) {
    Surface(
        modifier = modifier,
        color = containerColor,
        contentColor = contentColor
    ) {
        val scrollState = rememberScrollState()
        val coroutineScope = rememberCoroutineScope()
        // Holds the last handled selection across recompositions, so the centring scroll runs once
        // per selection change and not on every layout.
        val scrollableTabData = remember(scrollState, coroutineScope) {
            ScrollableTabData(scrollState = scrollState, scope = coroutineScope)
        }

        // Because of horizontalScroll the content is measured with unbounded width, so each tab
        // takes its natural width; wrapContentSize keeps a short strip aligned to the start.
        SubcomposeLayout(
            Modifier
                .fillMaxWidth()
                .wrapContentSize(Alignment.CenterStart)
                .horizontalScroll(scrollState)
                .selectableGroup()
                .clipToBounds()
        ) { constraints ->
            val padding = indicatorOffset.roundToPx()

            val tabMeasurables = subcompose(TabSlots.Tabs, tabContent)
            val tabPlaceables = tabMeasurables.map { it.measure(constraints) }

            // Strip width is both paddings plus the sum of tab widths, and height is the tallest
            // tab; with padding 0 and tabs of 80, 60 and 100 px, the strip is 240 px wide.
            var layoutWidth = padding * 2
            var layoutHeight = 0

            tabPlaceables.forEach { tabPlaceable ->
                layoutWidth += tabPlaceable.width
                layoutHeight = maxOf(layoutHeight, tabPlaceable.height)
            }

            layout(layoutWidth, layoutHeight, emptyMap()) {
                var left = padding
                // Positions are built during placement, which is why the divider and indicator are
                // subcomposed afterwards, inside this block.
                val tabPositions = mutableListOf<ScrollableTabPosition>()
                tabPlaceables.forEach { tabPlaceable ->
                    tabPlaceable.placeRelative(left, 0)
                    tabPositions.add(
                        ScrollableTabPosition(
                            left = left.toDp(),
                            width = tabPlaceable.width.toDp()
                        )
                    )
                    left += tabPlaceable.width
                }
                // The divider is forced to the full strip width and placed on the bottom edge.
                subcompose(TabSlots.Divider, dividerContent).forEach {
                    val placeable = it.measure(
                        constraints.copy(minWidth = layoutWidth, maxWidth = layoutWidth, minHeight = 0)
                    )
                    placeable.placeRelative(0, layoutHeight - placeable.height)
                }
                subcompose(TabSlots.Indicator) {
                    indicatorContent(tabPositions)
                }.forEach {
                    // The indicator gets the whole strip as fixed constraints, so its modifier can
                    // place it anywhere along the bottom.
                    it.measure(Constraints.fixed(layoutWidth, layoutHeight)).placeRelative(0, 0)
                }
                // Scroll so that the newly selected tab is centered when possible
                val selectedTab = selectedIndex
                if (scrollableTabData.selectedTab != selectedTab) {
                    scrollableTabData.selectedTab = selectedTab
                    // getOrNull skips scrolling for an out-of-range index or an empty tab list,
                    // which also keeps last() below from being reached on an empty list.
                    tabPositions.getOrNull(selectedTab)
                        ?.let { selectedTabPosition ->
                            val lastTabPosition = tabPositions.last()
                            val tabListLength =
                                (lastTabPosition.left + lastTabPosition.width).roundToPx() + padding

                            // maxValue is content width minus viewport width, so this difference
                            // is the viewport width; with content 1000 px and maxValue 600, it is
                            // 400.
                            val scrollOffset = tabListLength - scrollState.maxValue
                            // This is the scroll value that puts the tab's centre at the viewport
                            // centre; with a tab at left 500 and width 100, the result is 500 −
                            // (200 − 50) = 350.
                            val centeredTabOffset =
                                selectedTabPosition.left.roundToPx() - (scrollOffset / 2 - selectedTabPosition.width.roundToPx() / 2)
                            // This equals maxValue, the largest legal scroll value, so the clamp
                            // keeps the first and last tabs from being over-scrolled; a tab at
                            // left 0 clamps to 0.
                            val scrollableViewPortLength = tabListLength - scrollOffset

                            val targetOffset = centeredTabOffset.coerceIn(
                                0,
                                maxOf(
                                    0,
                                    scrollableViewPortLength
                                )
                            )

                            // scrollTo jumps without animation, and it is launched only when the
                            // strip is not already at the target.
                            if (scrollState.value != targetOffset) {
                                scrollableTabData.scope.launch {
                                    scrollState.scrollTo(targetOffset)
                                }
                            }
                        }
                }
            }
        }
    }
}

/**
 * A 250 ms FastOutSlowIn tween for Dp values, the same timing the indicator modifier uses.
 */
internal val indicatorAnimationSpec = tween<Dp>(
    durationMillis = 250,
    easing = FastOutSlowInEasing
)

@Suppress("ModifierInspectorInfo")
private fun Modifier.wrapContentTabIndicatorOffset(
    width: Dp,
    position: ScrollableTabPosition,
): Modifier = composed {

    // The width starts at 0.dp until the tab's first measurement arrives, so on first show the
    // indicator grows to its width.
    val currentTabWidth by animateDpAsState(
        targetValue = width,
        animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
        label = "DpAnimation"
    )
    // Centres the content-width bar under the tab, which equals left + (tabWidth − width) / 2;
    // with left 100, tab width 124 and content width 100, the result is (124 + 100 + 100 − 100) /
    // 2 = 112.
    val indicatorOffset by animateDpAsState(
        targetValue = (position.width + position.left + position.left - width) / 2,
        animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
        label = "DpAnimation"
    )
    // Bottom-start alignment makes the offset count from the strip's start and keeps the bar on
    // the bottom edge.
    fillMaxWidth().wrapContentSize(Alignment.BottomStart).offset(x = indicatorOffset)
        .width(currentTabWidth)
}
