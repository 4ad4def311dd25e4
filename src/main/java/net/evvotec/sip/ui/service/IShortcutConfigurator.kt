package net.evvotec.sip.ui.service

/** Publishes the recent chats as direct-share shortcuts. */
interface IShortcutConfigurator {
    fun configure()
}
