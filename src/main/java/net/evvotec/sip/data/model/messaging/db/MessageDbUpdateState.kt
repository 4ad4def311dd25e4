package net.evvotec.sip.data.model.messaging.db

/** Whether a stored message was changed after it arrived (messages.msg_update_state holds the ordinal). */
enum class MessageDbUpdateState {
    NONE,
    NEW
}
