package net.evvotec.sip.ui.dialogs

import androidx.fragment.app.DialogFragment

/**
 * Told when a dialog is dismissed; returns true when it handled the dismissal.
 */
interface DismissCallback {
    fun onDismiss(fragment: DialogFragment, dialogId: Int): Boolean
}
