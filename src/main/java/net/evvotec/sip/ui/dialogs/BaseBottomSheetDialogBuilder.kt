package net.evvotec.sip.ui.dialogs

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Shows a bottom sheet dialog beside the target fragment, which it reports to (its target), or in the
 * activity's manager when there is no fragment. Subclasses give the dialog, its tag and its arguments.
 */
abstract class BaseBottomSheetDialogBuilder(
    private val targetFragment: Fragment?,
    private val activity: FragmentActivity?
) {

    open fun createArguments(): Bundle? = null

    open fun createFragment(): BottomSheetDialogFragment = createDialog()

    open fun createDialog(): BottomSheetDialogFragment =
        throw UnsupportedOperationException("${javaClass.name} creates no dialog")

    open fun getFragmentTag(): String = getDialogTag()

    open fun getDialogTag(): String = javaClass.name

    /** Null when there is neither a fragment nor an activity to show the dialog in. */
    fun show(): BottomSheetDialogFragment? {
        val fragmentManager = targetFragment?.parentFragmentManager ?: activity?.supportFragmentManager ?: return null
        val dialog = createFragment()
        createArguments()?.let { dialog.arguments = it }
        @Suppress("DEPRECATION")
        targetFragment?.let { dialog.setTargetFragment(it, 0) }
        dialog.show(fragmentManager, getFragmentTag())
        return dialog
    }
}
