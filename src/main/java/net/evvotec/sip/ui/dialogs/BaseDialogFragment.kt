package net.evvotec.sip.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * A titled message dialog with up to two buttons, made by a [Builder]. It carries a tag and
 * extras, which it hands back when dismissed; the positive button runs [openAppSettings].
 */
open class BaseDialogFragment : DialogFragment() {

    /** What the dialog shows; a zero button id leaves the button out. */
    open class Config {
        var tag: String? = null
        var title: CharSequence? = null
        var message: CharSequence? = null
        @StringRes var positiveButtonId: Int = android.R.string.ok
        @StringRes var negativeButtonId: Int = 0
        var extras: Bundle = Bundle()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
        args.getCharSequence(ARG_TITLE)?.let { builder.setTitle(it) }
        args.getCharSequence(ARG_MESSAGE)?.let { builder.setMessage(it) }
        args.getInt(ARG_POSITIVE).takeIf { it != 0 }?.let { builder.setPositiveButton(it) { _, _ -> openAppSettings() } }
        args.getInt(ARG_NEGATIVE).takeIf { it != 0 }?.let { builder.setNegativeButton(it) { _, _ -> } }
        return builder.create()
    }

    /** The positive button's action; dialogs that lead to the app's settings override it. */
    open fun openAppSettings() {}

    fun getDialogTag(): String = arguments?.getString(ARG_TAG) ?: tag ?: ""

    fun getExtras(): Bundle = arguments?.getBundle(ARG_EXTRAS) ?: Bundle()

    /**
     * Fills [config] and makes the dialog; create() hands it the config as arguments and show()
     * also shows it under the config's tag.
     */
    abstract class Builder<C : Config> private constructor(
        private val targetFragment: Fragment?,
        private val activity: FragmentActivity?,
        val config: C
    ) {
        constructor(activity: FragmentActivity, config: C) : this(null, activity, config)
        constructor(targetFragment: Fragment, config: C) : this(targetFragment, targetFragment.requireActivity(), config)

        val context: Context get() = activity ?: targetFragment!!.requireContext()

        fun setTitle(@StringRes titleId: Int) {
            config.title = context.getString(titleId)
        }

        fun setMessage(@StringRes messageId: Int) {
            config.message = context.getString(messageId)
        }

        fun setButtons(@StringRes positiveId: Int, @StringRes negativeId: Int) {
            config.positiveButtonId = positiveId
            config.negativeButtonId = negativeId
        }

        abstract fun build(): DialogFragment

        fun create(): DialogFragment {
            val dialog = build()
            dialog.arguments = Bundle().apply {
                putString(ARG_TAG, config.tag)
                putCharSequence(ARG_TITLE, config.title)
                putCharSequence(ARG_MESSAGE, config.message)
                putInt(ARG_POSITIVE, config.positiveButtonId)
                putInt(ARG_NEGATIVE, config.negativeButtonId)
                putBundle(ARG_EXTRAS, config.extras)
            }
            @Suppress("DEPRECATION")
            targetFragment?.let { dialog.setTargetFragment(it, 0) }
            return dialog
        }

        fun show(): DialogFragment {
            val dialog = create()
            val manager = targetFragment?.parentFragmentManager ?: activity!!.supportFragmentManager
            dialog.show(manager, config.tag)
            return dialog
        }
    }

    companion object {
        private const val ARG_TAG = "arg_dialog_tag"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_POSITIVE = "arg_positive"
        private const val ARG_NEGATIVE = "arg_negative"
        private const val ARG_EXTRAS = "arg_extras"
    }
}
