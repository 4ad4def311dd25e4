/*
 * Bottom sheet asking the user to change battery optimization settings for a given package, with a
 * close button and a button that leads to settings. The Builder stores the package name in the
 * arguments under "arg_package_name" and gives BaseBottomSheetDialogBuilder the fragment and its
 * tag. The view binding exists only between onCreateView and onDestroyView. onViewCreated reads
 * the package name, fills in the text and wires both buttons.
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
import app.ui.listeners.ViewClickDispatcher
import net.evvotec.sip.databinding.DialogBottomSheetSimpleBinding

class BatteryOptimizationsDialog : BottomSheetDialogFragment() {

    private var binding: DialogBottomSheetSimpleBinding? = null

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogRadiusNormalTheme
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // A SavingDialogCancelListener is attached as the show listener, so it runs once the sheet
        // is actually displayed rather than at creation.
        dialog.setOnShowListener(SavingDialogCancelListener(dialog, 1))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DialogBottomSheetSimpleBinding.inflate(LayoutInflater.from(context), container, false)
            .also { binding = it }
            .root
    }

    override fun onDestroyView() {
        // Dropping the binding here keeps the fragment from holding views after they are
        // destroyed; onViewCreated returns early if it is null.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = arguments
        // Missing arguments and a missing key both give null here, and both end in the same
        // IllegalArgumentException when the view is created.
        val packageName = if (args == null) null else args.getString("arg_package_name")

        if (packageName == null) {
            throw IllegalArgumentException("Package name is empty")
        }

        val binding = binding ?: return

        binding.image.setImageResource(R.drawable.img_battery_optimizations)
        binding.title.setText(R.string.battery_optimizations_dialog_title)
        // The description format string gets two arguments: the literal "Sample Phone" and the
        // battery suggestion text.
        val description = getString(
            R.string.battery_optimizations_dialog_description,
            "Sample Phone",
            getString(R.string.battery_optimizations_dialog_battery_suggestion)
        )
        binding.description.setText(description)

        binding.actionButton.setText(R.string.battery_optimizations_dialog_action)
        binding.closeButton.setOnClickListener(ViewClickDispatcher(this, 3))
        // The action listener receives the package name checked above, so it is never null there.
        binding.actionButton.setOnClickListener(OpenSettingsClickListener(this, packageName, 0))
    }

    /**
     * When targetFragment is null, the builder also gets a null activity.
     */
    class Builder(targetFragment: Fragment?, private val packageName: String) :
        BaseBottomSheetDialogBuilder(targetFragment, targetFragment?.activity) {

        override fun createArguments(): Bundle {
            val args = Bundle()
            args.putString("arg_package_name", packageName)
            return args
        }

        override fun createFragment(): BottomSheetDialogFragment {
            return BatteryOptimizationsDialog()
        }

        override fun getFragmentTag(): String {
            return "BatteryOptimizationsDialog"
        }
    }
}
