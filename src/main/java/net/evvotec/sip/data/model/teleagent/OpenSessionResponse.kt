/*
 * The answer to opening a session: its result code and a session id that may be null.
 */
package net.evvotec.sip.data.model.teleagent

class OpenSessionResponse(
    code: Code?,
    val sessionId: String?
) : CommonResponse(code)
