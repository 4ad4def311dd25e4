package net.evvotec.sip.sip

/**
 * One of the four call slots of USipManager. A free slot holds sessionId -1.
 */
class Session(val index: Int) {
    var sessionId: Int = -1
    var isActive: Boolean = false
        private set
    var isRinging: Boolean = false
    var isHeld: Boolean = false
    var isConnected: Boolean = false
    var isMuted: Boolean = false
    var isIncoming: Boolean = false
    var isInConference: Boolean = false
    var isConferenceHost: Boolean = false
    var isReferral: Boolean = false
    var parentSessionId: Int = -1
    var ciscoGuid: String? = null
    var sipCallId: String? = null
    var callEndInfo: CallEndInfo? = null

    /**
     * Returns true when the flag changed.
     */
    fun updateActive(active: Boolean): Boolean {
        if (isActive == active) return false
        isActive = active
        return true
    }

    /**
     * Clears the call flags. The ids stay; USipManager clears them when it releases the slot.
     */
    fun reset() {
        isActive = false
        isRinging = false
        isHeld = false
        isConnected = false
        isMuted = false
        isInConference = false
        isConferenceHost = false
        isReferral = false
    }
}
