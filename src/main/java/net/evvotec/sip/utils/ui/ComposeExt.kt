/*
 * Compose helpers for a ComposeView: setThemedContent wraps content in a CompositionLocal
 * supplying the logger and in UnidroidTheme, and setToggle builds on it to host a Toggle.
 */
package net.evvotec.sip.utils.ui

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import com.daldevo.unidroid.common.component.selection.Toggle
import com.daldevo.unidroid.core.log.LocalUnidroidLogger
import com.daldevo.unidroid.core.theme.UnidroidTheme
import net.evvotec.sip.ui.component.util.ContextUtils

fun ComposeView.setThemedContent(logger: UnidroidLoggerBridge, content: @Composable () -> Unit) = setContent {
    CompositionLocalProvider(LocalUnidroidLogger provides logger) {
        // Passes true unless the current context's theme reports night mode.
        UnidroidTheme(
            ContextUtils.getUiModeNight(LocalContext.current.theme) != Configuration.UI_MODE_NIGHT_YES
        ) {
            content()
        }
    }
}

fun ComposeView.setToggle(logger: UnidroidLoggerBridge, states: ToggleStatesContainer, onClick: () -> Unit) = setThemedContent(logger) {
    // Reading both values here recomposes the toggle when either changes; firstState drives
    // checked and secondState drives enabled.
    val firstState = states.firstState.value
    val secondState = states.secondState.value
    // Keyed on onClick, one lambda survives recompositions; the new checked value is dropped and
    // onClick is simply called.
    val onCheckedChanged = remember(onClick) { { _: Boolean -> onClick() } }
    Toggle(
        checked = firstState,
        onCheckedChange = onCheckedChanged,
        enabled = secondState
    )
}
