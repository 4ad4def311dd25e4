package net.evvotec.sip.ui.dialogs

import androidx.fragment.app.DialogFragment

/**
 * Receives a dialog's button presses; returns true when it handled the press.
 */
interface DialogCallback {
    fun onPositiveButton(fragment: DialogFragment, dialogId: Int): Boolean

    fun onNegativeButton(fragment: DialogFragment, dialogId: Int): Boolean
}
