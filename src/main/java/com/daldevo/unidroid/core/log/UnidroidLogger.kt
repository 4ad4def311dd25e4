package com.daldevo.unidroid.core.log

import androidx.compose.runtime.staticCompositionLocalOf

/**
 * The host app's logger, handed to the components through [LocalUnidroidLogger].
 */
interface UnidroidLogger {
    fun log(message: String)
}

val LocalUnidroidLogger = staticCompositionLocalOf<UnidroidLogger?> { null }
