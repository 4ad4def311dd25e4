/*
 * Callback notified when call forwarding is turned on or off.
 */
package net.evvotec.sip.ui

interface ICallForwardingCallBack {
    fun onCallForwardingChanged(enabled: Boolean)
}
