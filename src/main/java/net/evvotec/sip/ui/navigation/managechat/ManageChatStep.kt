package net.evvotec.sip.ui.navigation.managechat

/**
 * The screen the create-chat flow is on; a flow that already started keeps its step when the
 * activity resumes, so it is not restarted.
 */
enum class ManageChatStep {
    NONE,
    NEW_MESSAGE,
    NEW_CPN_MESSAGE,
    SMS_CONTACT,
    ADD_SMS_PARTICIPANTS,
    NAME,
    PARTICIPANTS
}
