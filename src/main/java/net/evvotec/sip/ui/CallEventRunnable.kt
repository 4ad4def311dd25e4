/*
 * Carries one UI update to run on a screen: the id picks the activity type the sender is cast to
 * and the type the parameter is cast to, then run applies the update there.
 */
package net.evvotec.sip.ui

import android.content.Intent
import net.evvotec.sip.service.CallQuality
import net.evvotec.sip.service.CallState
import net.evvotec.sip.service.SoundSettings

class CallEventRunnable(
    private val id: Int,
    private val sender: Any,
    private val parameter: Any
) : Runnable {

    override fun run() {
        // Each id fixes the sender and parameter types, so a mismatch makes a cast throw
        // ClassCastException; any id outside 0 to 3 takes the else branch.
        when (id) {
            3 ->
                (sender as IncomingCallActivity).incomingCallFragment?.updateCallState(parameter as CallState)
            2 ->
                (sender as CallActivity).updateProximityWakeLock((parameter as SoundSettings).isProximityNeeded)
            1 ->
                (sender as CallActivity).callFragment?.updateNetworkQualityWarning(parameter as CallQuality)
            0 -> {
                (sender as MainActivity).run {
                    if (backToCallVisible) {
                        // Ordinals 0 and 1 both show good quality, and an ordinal above 4 matches
                        // no branch and leaves the layout unchanged.
                        when ((parameter as CallQuality).ordinal) {
                            0,
                            1 -> backToCallLayout.showGoodQuality()
                            2 -> backToCallLayout.showFairQuality()
                            3 -> backToCallLayout.showPoorQuality()
                            4 -> backToCallLayout.showUndefinedQuality()
                        }
                    }
                }
            }
            else ->
                (sender as MainActivity).notifyCallStateChanged(
                    (parameter as Intent).getStringExtra("net.evvotec.sip.ui.EXTRA_PHONE_NUMBER"),
                    null
                )
        }
    }
}
