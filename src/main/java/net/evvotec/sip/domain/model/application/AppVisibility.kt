package net.evvotec.sip.domain.model.application

/**
 * Whether one of the app's activities is on screen.
 */
enum class AppVisibility {
    FOREGROUND,
    BACKGROUND,
}
