/*
 * Holds the background colour tokens as one immutable value: notification colours in numbered
 * pairs, overlays, a muted badge, file and upload, a dangerous banner, labels, message bubbles,
 * primary to tertiary and selected backgrounds, an accent and skeleton placeholders.
 */
package com.daldevo.unidroid.core.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

@Immutable
data class BgColors(
    val notificationPrimary1: Color,
    val notificationPrimary2: Color,
    val notificationSecondary1: Color,
    val notificationSecondary2: Color,
    val notificationWarning1: Color,
    val notificationWarning2: Color,
    val notificationDangerous1: Color,
    val notificationDangerous2: Color,
    val notificationWarningCalm: Color,
    val overlay: Color,
    val overlayError: Color,
    val overlayIntense: Color,
    val overlaySecondary: Color,
    val overlaySuccess: Color,
    val badgeMuted: Color,
    val file: Color,
    val fileUpload: Color,
    val bannerDangerous: Color,
    val labelBlue: Color,
    val labelRed: Color,
    val labelOrange: Color,
    val labelGreen: Color,
    val msgError: Color,
    val msgReceived: Color,
    val msgSent: Color,
    val primary: Color,
    val secondary: Color,
    val selectedPrimary: Color,
    val selectedSecondary: Color,
    val tertiary: Color,
    val accented: Color,
    val skeleton: Color,
    val skeletonAnimation: Color,
)
