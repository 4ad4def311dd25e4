package net.evvotec.sip.ui.fragments.main

/**
 * Told by a list screen when its selection (action) mode starts and ends, so the host can hide
 * and bring back the navigation around it.
 */
interface IActionModeCallback {
    fun onActionModeStarted()
    fun onActionModeEnded()
}
