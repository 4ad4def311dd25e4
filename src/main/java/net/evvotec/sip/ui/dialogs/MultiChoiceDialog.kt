/*
 * Shows a check-box list whose options, title, tag and starting selection travel in the fragment
 * arguments written by Builder.show. onCreateDialog builds the working selection array, and
 * check-box clicks update it in place. onSaveInstanceState stores it, so a recreated dialog keeps
 * the user's choices. OK sends a copy of it, with the tag, to the parent fragment or else the
 * activity, while cancel sends nothing.
 */
package net.evvotec.sip.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.ArrayRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * A list of options with check boxes. The options come from a string array resource or a list of
 * strings; the confirmed selection goes, with the dialog's tag, to the fragment that built it.
 */
class MultiChoiceDialog : DialogFragment() {

    interface OnConfirmCallback {
        fun onConfirmSelection(tag: String, selection: BooleanArray)
    }

    /** What the dialog shows; [items] is used when no array resource is given. */
    class Config {
        var tag: String = "MultiChoiceDialog"
        @StringRes var title: Int = 0
        @ArrayRes var optionsArrayResId: Int = 0
        var items: List<String> = emptyList()
        var selectedItems: BooleanArray? = null

        /** The starting selection, by the options' positions. */
        var selectedOptions: BooleanArray?
            get() = selectedItems
            set(value) {
                selectedItems = value
            }
    }

    private lateinit var selection: BooleanArray

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val arrayRes = args.getInt(ARG_OPTIONS_ARRAY)
        // A nonzero array resource wins and the items list is ignored; with neither, the list is
        // empty.
        val options: Array<CharSequence> = if (arrayRes != 0) {
            resources.getTextArray(arrayRes)
        } else {
            args.getStringArrayList(ARG_ITEMS).orEmpty().toTypedArray()
        }
        // Saved state comes first, so choices made before recreation win over the starting
        // selection.
        val initial = savedInstanceState?.getBooleanArray(ARG_SELECTION) ?: args.getBooleanArray(ARG_SELECTION)
        // The array always matches the option count. For example, a starting array of [true] with
        // three options gives [true, false, false], and extra entries are dropped.
        selection = BooleanArray(options.size) { initial?.getOrNull(it) ?: false }

        val builder = AlertDialog.Builder(requireContext())
        args.getInt(ARG_TITLE).takeIf { it != 0 }?.let { builder.setTitle(it) }
        builder.setMultiChoiceItems(options, selection) { _, which, isChecked -> selection[which] = isChecked }
        builder.setPositiveButton(android.R.string.ok) { _, _ ->
            val callback = (parentFragment as? OnConfirmCallback) ?: (activity as? OnConfirmCallback)
            // The copy keeps the receiver's array apart from the one the dialog keeps changing.
            callback?.onConfirmSelection(args.getString(ARG_TAG).orEmpty(), selection.copyOf())
        }
        builder.setNegativeButton(android.R.string.cancel, null)
        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The dialog may be saved before onCreateDialog has run, while the lateinit field is still
        // unset.
        if (this::selection.isInitialized) {
            outState.putBooleanArray(ARG_SELECTION, selection)
        }
    }

    class Builder(fragment: Fragment) {
        /**
         * The child manager makes the building fragment the dialog's parentFragment, which is
         * where the result goes.
         */
        private val fragmentManager: FragmentManager = fragment.childFragmentManager

        val config = Config()

        fun show(): MultiChoiceDialog {
            val dialog = MultiChoiceDialog()
            dialog.arguments = Bundle().apply {
                putString(ARG_TAG, config.tag)
                putInt(ARG_TITLE, config.title)
                putInt(ARG_OPTIONS_ARRAY, config.optionsArrayResId)
                putStringArrayList(ARG_ITEMS, ArrayList(config.items))
                putBooleanArray(ARG_SELECTION, config.selectedItems)
            }
            dialog.show(fragmentManager, config.tag)
            return dialog
        }
    }

    companion object {
        private const val ARG_TAG = "arg_dialog_tag"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_OPTIONS_ARRAY = "arg_options_array"
        private const val ARG_ITEMS = "arg_items"
        private const val ARG_SELECTION = "arg_selection"
    }
}
