package net.evvotec.sip.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.widget.NumberPicker
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Picks a duration in seconds between a minimum and a maximum. The host shows it through
 * showDialog(102, arguments) with the arguments built by [newInstance]; the picked value goes to
 * [callback] or [mOnDurationPicked].
 */
class DurationPickerDialog : DialogFragment() {

    interface ICallback {
        fun onDurationSet(duration: Int)
    }

    var callback: ICallback? = null

    var durationListener: ICallback?
        get() = callback
        set(value) {
            callback = value
        }

    var mOnDurationPicked: ((Int) -> Unit)? = null

    var onDurationSelected: ((Int) -> Unit)?
        get() = mOnDurationPicked
        set(value) {
            mOnDurationPicked = value
        }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = arguments ?: Bundle()
        val picker = NumberPicker(requireContext()).apply {
            minValue = args.getInt(ARG_MIN, 1)
            maxValue = args.getInt(ARG_MAX, 3600)
            // A value outside the range starts the picker at the nearest bound.
            value = args.getInt(ARG_VALUE).coerceIn(minValue, maxValue)
            wrapSelectorWheel = false
        }
        val builder = AlertDialog.Builder(requireContext()).setView(picker)
        args.getInt(ARG_TITLE).takeIf { it != 0 }?.let { builder.setTitle(it) }
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            val duration = picker.value
            callback?.onDurationSet(duration)
            mOnDurationPicked?.invoke(duration)
        }
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    companion object {
        private const val ARG_TITLE = "arg_title"
        private const val ARG_VALUE = "arg_value"
        private const val ARG_MIN = "arg_min"
        private const val ARG_MAX = "arg_max"

        /** The dialog's arguments: its title, the starting value and the bounds, in seconds. */
        @JvmStatic
        fun newInstance(@StringRes titleRes: Int, value: Int, min: Int, max: Int): Bundle = Bundle().apply {
            putInt(ARG_TITLE, titleRes)
            putInt(ARG_VALUE, value)
            putInt(ARG_MIN, min)
            putInt(ARG_MAX, max)
        }

        @JvmStatic
        fun createArguments(@StringRes titleRes: Int, value: Int, min: Int, max: Int): Bundle =
            newInstance(titleRes, value, min, max)
    }
}
