package net.evvotec.sip.ui.dialogs

import android.content.DialogInterface
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Show listener of the simple bottom sheet dialogs (1 battery optimizations, 2 call permissions,
 * 3 notifications disabled): on every show the sheet opens fully expanded and skips the collapsed
 * state, so the action button is never hidden below the fold.
 */
class SavingDialogCancelListener(
    private val dialog: BottomSheetDialog,
    private val variant: Int
) : DialogInterface.OnShowListener {

    override fun onShow(d: DialogInterface?) {
        val sheet = dialog.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
            ?: return
        BottomSheetBehavior.from(sheet).apply {
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
