package net.evvotec.sip.data.model.teleagent

/** The agent's in-call status and availability as the contact center reports them. */
class StatusAvailabilityResponse(
    code: Code?,
    val availability: Int
) : CommonResponse(code)
