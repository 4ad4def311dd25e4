package net.evvotec.sip.domain.model.chatshistory

/** What last changed a chat of the recent list: nothing since it was loaded, or a chat event. */
enum class ModificationSource {
    NOT_MODIFIED,
    BY_EVENT
}
