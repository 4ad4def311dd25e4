package net.evvotec.sip.ui.fragments

import androidx.fragment.app.Fragment

/** Runs action on the UI thread while the fragment has its activity; once detached it is dropped. */
fun Fragment.safeRunOnUiThread(action: () -> Unit) {
    activity?.runOnUiThread(action)
}
