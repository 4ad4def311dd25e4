package net.evvotec.sip.ui

/** The profile screen's entries that the hosting activity opens. */
interface IDefaultProfileItemsClickListener {
    fun onAboutClick()

    fun onContactsSyncSettingsClick()

    fun onDeveloperSettingsClick()

    fun onChatSettingsClick()
}
