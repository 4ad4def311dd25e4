package net.evvotec.sip.data.model.settings

/**
 * The body of users/subscribeToPush: the device's push token.
 */
data class PushData(
    val token: String
)
