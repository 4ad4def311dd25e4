/*
 * Sends its stored destination number to the activity's mCallThroughPresenter on every click; the
 * view is unused.
 */
package net.evvotec.sip.ui

import android.view.View

class DestinationCallClickListener(
    private val activity: BaseActivity,
    private val destinationNumber: String
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.mCallThroughPresenter.sendRequest(destinationNumber)
    }
}
