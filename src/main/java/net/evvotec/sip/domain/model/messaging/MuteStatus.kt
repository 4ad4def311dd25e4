package net.evvotec.sip.domain.model.messaging

/** Whether a chat is muted, and whether that is already on the server's mute list. */
data class MuteStatus(val isMuted: Boolean, val isSynced: Boolean) {
    companion object {
        /** Not muted, nothing to sync: what a chat has when the server's list can't be read. */
        @JvmField
        val DEFAULT = MuteStatus(false, true)
    }
}
