package net.evvotec.sip.domain.model.chatshistory

/** Whether a part of the chats history is still loading. */
enum class LoadingState {
    Loading,
    Ready
}
