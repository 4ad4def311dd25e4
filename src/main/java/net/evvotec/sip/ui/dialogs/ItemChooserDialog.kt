/*
 * Shows a generic pick-one list. Builder fills a Config, and show hands it straight to a new
 * dialog, which is added to the building fragment's parent manager. onCreateDialog wraps the items
 * in an inline adapter that inflates and binds each row, and maps a tapped position back to its
 * item for itemClickListener.
 */
package net.evvotec.sip.ui.dialogs

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

/**
 * Lets the user pick one of [Config.items]: each row is inflated from [Config.itemLayoutRes] and
 * filled by [Config.itemBinder]; the picked item goes to [itemClickListener]. The items live in
 * this instance only, so a dialog restored after the process died closes itself.
 */
class ItemChooserDialog<T> : DialogFragment() {

    class Config<T> {
        var title: String? = null
        var items: List<T> = emptyList()
        @LayoutRes var itemLayoutRes: Int = 0
        var itemBinder: ((View, T) -> Unit)? = null
    }

    var itemClickListener: ((T) -> Unit)? = null

    private var config: Config<T>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Config is not stored in the arguments, so a dialog recreated by the system has none; it
        // then builds a default dialog and closes itself.
        val config = config ?: return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
        val adapter = object : BaseAdapter() {
            override fun getCount(): Int = config.items.size

            override fun getItem(position: Int): T = config.items[position]

            override fun getItemId(position: Int): Long = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Recycled rows are rebound as they are. A zero itemLayoutRes cannot be inflated,
                // so the Builder has to set it.
                val view = convertView ?: LayoutInflater.from(parent.context).inflate(config.itemLayoutRes, parent, false)
                config.itemBinder?.invoke(view, getItem(position))
                return view
            }
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(config.title)
            .setAdapter(adapter) { _, which -> itemClickListener?.invoke(config.items[which]) }
            .create()
    }

    class Builder<T>(private val fragment: Fragment) {
        val config = Config<T>()

        fun show(): ItemChooserDialog<T> = ItemChooserDialog<T>().also { dialog ->
            dialog.config = config
            // The parent manager makes the dialog a sibling of the fragment rather than its child,
            // and it is registered there under the fixed TAG.
            dialog.show(fragment.parentFragmentManager, TAG)
        }
    }

    private companion object {
        const val TAG = "ItemChooserDialog"
    }
}
