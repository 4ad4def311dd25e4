package net.evvotec.sip.domain.model.settings.theme

/** The app's look: following the system's day/night setting, or always light or dark. */
sealed class Theme(val key: String) {
    object System : Theme("system")
    object Light : Theme("light")
    object Dark : Theme("dark")

    override fun toString(): String = key
}
