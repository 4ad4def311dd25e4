package com.daldevo.unidroid.core.theme

/**
 * A design token of the theme, such as a [ThemeColor].
 */
interface ThemeResource
