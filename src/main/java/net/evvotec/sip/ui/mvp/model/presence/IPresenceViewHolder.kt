package net.evvotec.sip.ui.mvp.model.presence

/** A list row that shows a contact's presence. */
interface IPresenceViewHolder {
    fun updatePresence(status: UiPresenceStatus)
}
