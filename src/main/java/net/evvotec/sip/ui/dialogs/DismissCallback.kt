package net.evvotec.sip.ui.dialogs

import android.os.Bundle
import androidx.fragment.app.DialogFragment

/**
 * Told when a dialog is dismissed; returns true when it handled the dismissal.
 */
interface DismissCallback {
    fun onDismiss(fragment: DialogFragment, dialogId: Int): Boolean

    /** A tagged dialog (BaseDialogFragment) was dismissed, with the extras it was built with. */
    fun onDialogDismissed(cookies: Bundle, dialogTag: String) {}
}
