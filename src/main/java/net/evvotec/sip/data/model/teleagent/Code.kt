package net.evvotec.sip.data.model.teleagent

/** The contact-center web service's result codes. */
enum class Code {
    SUCCESSFUL,
    INVALID_TOKEN,
    SESSION_ID_EMPTY,
    FAILED
}
