package net.evvotec.sip.ui.mvp.transitions.managechat

/**
 * Where the screens that name a channel lead: the new channel's name step and the edit of a
 * channel's name and description.
 */
interface ManageChatNameScreenTransitions {
    fun back()
    fun next()
    /** The edit is done or no longer possible: the screen closes. */
    fun close()
}
