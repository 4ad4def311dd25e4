/*
 * Notifications that the proxy relays to each registered connection-actions object.
 */
package net.evvotec.sip.service.call

interface ICallsConnectionActions {
    fun notifyPermissionDeclined()
    fun notifyCallStates()
    fun notifyAudioState(audioState: Int)
}
