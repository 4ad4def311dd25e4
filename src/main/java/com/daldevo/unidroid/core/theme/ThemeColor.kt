/*
 * Wraps a Color as a ThemeResource with two optional names, both defaulting to null.
 */
package com.daldevo.unidroid.core.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class ThemeColor(
    val color: Color,
    val baseColorName: String? = null,
    val name: String? = null,
) : ThemeResource
