package net.evvotec.sip.ui.dialogs

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Builder of a BaseOptionsBottomSheetDialog: the dialog's arguments carry [config]'s bundle under
 * "ARG_CONFIG", where the dialog reads its options back.
 */
abstract class OptionsBottomSheetDialogBuilder(
    targetFragment: Fragment?,
    activity: FragmentActivity?,
    val config: BaseOptionsBottomSheetDialog.Config
) : BaseBottomSheetDialogBuilder(targetFragment, activity) {

    override fun createArguments(): Bundle = Bundle().apply {
        putBundle("ARG_CONFIG", config.bundle)
    }
}
