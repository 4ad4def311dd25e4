package net.evvotec.sip.domain.model.call

/**
 * Audio of a call: the current route, the mask of routes it can take, the microphone mute and the
 * Bluetooth devices it can use.
 */
data class CallAudioState(
    val route: Int,
    val routeMask: Int,
    val isMuted: Boolean,
    val supportedRoutes: List<ConnectedDevice>? = null,
    val activeDevice: ConnectedDevice? = null
)
