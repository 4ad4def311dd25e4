/*
 * Bottom sheet that fills a shared simple layout with the emergency service texts and wires its
 * two buttons. The action button asks the host activity, if it implements
 * IEmergencyPortalProvider, to show the portal in the app or open it outside, depending on the
 * show-in-app argument, and then dismisses. The close button only dismisses.
 */
package net.evvotec.sip.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.DialogBottomSheetSimpleBinding

/**
 * Asks the user to fill in the emergency (E911) service address. The action opens the portal in
 * the app ("arg_show_in_app") or in the browser, through the host activity.
 */
class EmergencyServiceDialog : BottomSheetDialogFragment() {

    /** The screen that can show the emergency portal. */
    interface IEmergencyPortalProvider {
        fun showE911Portal()
        fun openEmergencyPortal()
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists.
     */
    private var binding: DialogBottomSheetSimpleBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DialogBottomSheetSimpleBinding.inflate(inflater, container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = binding ?: return
        val args = arguments
        // Without arguments the sheet opens the portal outside the app and shows the default
        // description.
        val showInApp = args?.getBoolean(ARG_SHOW_IN_APP) ?: false
        // A zero or missing description id falls back to the default string.
        val description = args?.getInt(ARG_E911_DESCRIPTION)?.takeIf { it != 0 }
            ?: R.string.bottom_sheet_emergency_service_description
        binding.title.setText(R.string.bottom_sheet_emergency_service_title)
        binding.description.setText(description)
        binding.actionButton.setText(R.string.bottom_sheet_emergency_service_action)
        binding.closeButton.setOnClickListener { dismiss() }
        binding.actionButton.setOnClickListener {
            val provider = activity as? IEmergencyPortalProvider
            if (showInApp) provider?.showE911Portal() else provider?.openEmergencyPortal()
            dismiss()
        }
    }

    companion object {
        const val TAG = "EmergencyServiceDialog"
        private const val ARG_SHOW_IN_APP = "arg_show_in_app"
        private const val ARG_E911_DESCRIPTION = "arg_e911_description"
    }
}
