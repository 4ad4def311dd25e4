package net.evvotec.sip.domain.model.messaging

/**
 * The outcome of checking the stored mute statuses against the server's mute list: the chats to
 * mute and to unmute on the server, and every chat's status once that is done.
 */
class NotSyncedMuteStatuses(
    @JvmField val muted: Collection<String>,
    @JvmField val unmuted: Collection<String>,
    @JvmField val allStatuses: Collection<ChatMuteStatus>
)
