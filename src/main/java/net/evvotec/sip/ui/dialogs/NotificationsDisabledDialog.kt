/*
 * Bottom sheet telling the user that the app's notifications are off, with a button to the
 * settings where they can be turned back on. The Builder stores the package name in the arguments,
 * and onViewCreated reads it back, fills the shared simple sheet layout through the view binding
 * and wires both buttons. The binding exists only between onCreateView and onDestroyView.
 */
package net.evvotec.sip.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.necam.mobileuc.R
import net.evvotec.sip.databinding.DialogBottomSheetSimpleBinding

class NotificationsDisabledDialog : BottomSheetDialogFragment() {

    private var binding: DialogBottomSheetSimpleBinding? = null

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRadiusNormalTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Variant 3 makes every show open the sheet fully expanded, with the collapsed state
        // skipped.
        dialog.setOnShowListener(SavingDialogCancelListener(dialog, 3))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DialogBottomSheetSimpleBinding.inflate(LayoutInflater.from(context), container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val arguments = arguments
        // A dialog made without the Builder has no package name and throws here, when its view is
        // created.
        if (arguments == null) {
            throw IllegalArgumentException("Invalid arguments")
        }
        val packageName = arguments.getString("arg_package_name")
        if (packageName == null) {
            throw IllegalArgumentException("Package name is empty")
        }

        val binding = binding ?: return

        binding.image.setImageResource(R.drawable.img_notifications_disabled)
        binding.title.setText(R.string.notifications_disabled_dialog_title)
        val description = getString(
            R.string.notifications_disabled_dialog_description,
            "Sample Phone"
        )
        binding.description.setText(description)

        binding.actionButton.setText(R.string.notifications_disabled_dialog_action)
        binding.closeButton.setOnClickListener { dismiss() }
        // Variant 2 opens the app's notification settings from Android O on, and the app details
        // screen before that or when no screen handles the intent; it then dismisses the sheet.
        binding.actionButton.setOnClickListener(OpenSettingsClickListener(this, packageName, 2))
    }

    class Builder(targetFragment: Fragment?, private val packageName: String) :
        BaseBottomSheetDialogBuilder(targetFragment, targetFragment?.activity) {

        override fun createArguments(): Bundle {
            val args = Bundle()
            // This is the same key onViewCreated reads, so renaming only one side makes the dialog
            // throw.
            args.putString("arg_package_name", packageName)
            return args
        }

        override fun createFragment(): BottomSheetDialogFragment {
            return NotificationsDisabledDialog()
        }

        override fun getFragmentTag(): String {
            return "NotificationsDisabledDialog"
        }
    }
}
