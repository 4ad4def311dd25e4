package net.evvotec.sip.domain.model.application

/**
 * Whether one of the app's activities is on screen.
 */
enum class AppVisibility {
    FOREGROUND,
    BACKGROUND;

    fun isForeground(): Boolean = this == FOREGROUND

    fun isInBackground(): Boolean = this == BACKGROUND
}
