/*
 * Defines the theme palette. BackgroundColors groups the screen and card backgrounds, and Colors
 * holds every colour token. lightColors and darkColors build the two fixed palettes from shared
 * hex values and a few named accents. Most tokens are plain Color values, but eight of them are
 * wrapped in State: checked, unchecked, divider, the three borders, version and link. LocalColors
 * and LocalBackgroundColor expose a palette and a backdrop colour to composables. Without a
 * provider above them, they fall back to a light palette and to white.
 */
package com.daldevo.unidroid.core.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * The screen and card backgrounds.
 */
@Immutable
data class BackgroundColors(
    val screen: Color,
    val surface: Color,
)

/**
 * The theme's colours. The selection, border, divider and link colours are states, read through
 * value.
 */
@Immutable
class Colors(
    val primary: Color,
    val onPrimary: Color,
    val secondary: Color,
    val error: Color,
    val onSurface: Color,
    val onSurfaceVariant: Color,
    val background: BackgroundColors,
    val textColor: Color,
    private val textSecondaryColor: Color,
    private val textDisabledColor: Color,
    val iconTint: Color,
    val heartTint: Color,
    val disabledPrimary: Color,
    val disabledContent: Color,
    val textButtonContent: Color,
    val outlinedButtonContent: Color,
    val defaultRippleColor: Color,
    val outlinedRippleColor: Color,
    val floatingActionButtonColor: Color,
    val selectedTabContent: Color,
    val tabIndicator: Color,
    val tabSelectedContent: Color,
    val tabUnselectedContent: Color,
    val badge: Color,
    val badgeText: Color,
    val checkmarkColor: Color,
    val avatarStubTint: Color,
    checkedColor: Color,
    uncheckedColor: Color,
    dividerColor: Color,
    defaultBorderColor: Color,
    outlinedBorderColor: Color,
    contentBorderColor: Color,
    versionColor: Color,
    linkColor: Color,
) {
    /**
     * Each of these eight properties wraps its constructor argument in mutableStateOf but is typed
     * as read-only State, so callers read value and cannot set it through this property. Reads of
     * value during composition are tracked. In each initializer the name on the right is the
     * constructor parameter of the same name, not the property being declared.
     */
    val checkedColor: State<Color> = mutableStateOf(checkedColor)
    val uncheckedColor: State<Color> = mutableStateOf(uncheckedColor)
    val dividerColor: State<Color> = mutableStateOf(dividerColor)
    val defaultBorderColor: State<Color> = mutableStateOf(defaultBorderColor)
    val outlinedBorderColor: State<Color> = mutableStateOf(outlinedBorderColor)
    val contentBorderColor: State<Color> = mutableStateOf(contentBorderColor)
    val versionColor: State<Color> = mutableStateOf(versionColor)
    val linkColor: State<Color> = mutableStateOf(linkColor)

    @Composable
    fun textEnabled(): Color = textColor

    @Composable
    fun textDisabled(): Color = textDisabledColor

    @Composable
    fun textSecondary(): Color = textSecondaryColor
}

/**
 * Blue and LightBlue are the accents of the light and dark palettes. Red is the light palette's
 * error and badge colour, and Pink is the heart tint in both palettes.
 */
private val Blue = Color(0xFF1E6FD9)
private val LightBlue = Color(0xFF5C9DFF)
private val Red = Color(0xFFD93025)
private val Pink = Color(0xFFE0245E)

/**
 * The two ripple colours here take a colour from this palette and set its top alpha byte to 0x33,
 * which is 51 of 255 or about 20% opacity. For example, 0x331E6FD9 is Blue at 20%.
 */
fun lightColors() = Colors(
    primary = Blue,
    onPrimary = Color.White,
    secondary = Color(0xFF5F6368),
    error = Red,
    onSurface = Color(0xFF1A1A1A),
    onSurfaceVariant = Color(0xFF44474E),
    background = BackgroundColors(screen = Color(0xFFF2F3F5), surface = Color.White),
    textColor = Color(0xFF1A1A1A),
    textSecondaryColor = Color(0xFF5F6368),
    textDisabledColor = Color(0xFFA0A4A8),
    iconTint = Color(0xFF44474E),
    heartTint = Pink,
    disabledPrimary = Color(0xFFC4D7F2),
    disabledContent = Color(0xFFA0A4A8),
    textButtonContent = Blue,
    outlinedButtonContent = Color(0xFF1A1A1A),
    defaultRippleColor = Color(0x331E6FD9),
    outlinedRippleColor = Color(0x331A1A1A),
    floatingActionButtonColor = Blue,
    selectedTabContent = Blue,
    tabIndicator = Blue,
    tabSelectedContent = Blue,
    tabUnselectedContent = Color(0xFF5F6368),
    badge = Red,
    badgeText = Color.White,
    checkmarkColor = Color.White,
    avatarStubTint = Color(0xFF7A7F87),
    checkedColor = Blue,
    uncheckedColor = Color(0xFF7A7F87),
    dividerColor = Color(0xFFDADCE0),
    defaultBorderColor = Blue,
    outlinedBorderColor = Color(0xFF7A7F87),
    contentBorderColor = Color(0xFFDADCE0),
    versionColor = Color(0xFF5F6368),
    linkColor = Blue,
)

/**
 * Sets the same tokens as lightColors, with light foregrounds on near-black backgrounds. Here
 * onPrimary and checkmarkColor share the dark 0xFF0B1A2E instead of white, and the ripples again
 * use alpha 0x33 over LightBlue and 0xFFECECEC.
 */
fun darkColors() = Colors(
    primary = LightBlue,
    onPrimary = Color(0xFF0B1A2E),
    secondary = Color(0xFFB0B4BA),
    error = Color(0xFFFF6B60),
    onSurface = Color(0xFFECECEC),
    onSurfaceVariant = Color(0xFFC4C7CE),
    background = BackgroundColors(screen = Color(0xFF121212), surface = Color(0xFF1F1F1F)),
    textColor = Color(0xFFECECEC),
    textSecondaryColor = Color(0xFFB0B4BA),
    textDisabledColor = Color(0xFF6E7278),
    iconTint = Color(0xFFC4C7CE),
    heartTint = Pink,
    disabledPrimary = Color(0xFF2C3A4D),
    disabledContent = Color(0xFF6E7278),
    textButtonContent = LightBlue,
    outlinedButtonContent = Color(0xFFECECEC),
    defaultRippleColor = Color(0x335C9DFF),
    outlinedRippleColor = Color(0x33ECECEC),
    floatingActionButtonColor = LightBlue,
    selectedTabContent = LightBlue,
    tabIndicator = LightBlue,
    tabSelectedContent = LightBlue,
    tabUnselectedContent = Color(0xFFB0B4BA),
    badge = Color(0xFFFF6B60),
    badgeText = Color.White,
    checkmarkColor = Color(0xFF0B1A2E),
    avatarStubTint = Color(0xFF9AA0A6),
    checkedColor = LightBlue,
    uncheckedColor = Color(0xFF9AA0A6),
    dividerColor = Color(0xFF3A3A3A),
    defaultBorderColor = LightBlue,
    outlinedBorderColor = Color(0xFF9AA0A6),
    contentBorderColor = Color(0xFF3A3A3A),
    versionColor = Color(0xFFB0B4BA),
    linkColor = LightBlue,
)

/**
 * Every lightColors or darkColors call builds a new Colors with new State holders. Because this is
 * a staticCompositionLocalOf, providing a different palette recomposes the whole subtree under the
 * provider, not only the composables that read it.
 */
val LocalColors = staticCompositionLocalOf { lightColors() }

/**
 * The colour a preview or screen paints behind its content.
 */
val LocalBackgroundColor = staticCompositionLocalOf { Color.White }
