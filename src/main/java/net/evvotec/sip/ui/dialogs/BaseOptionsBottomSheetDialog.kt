/*
 * Shows a list of icon-and-text options in a bottom sheet that opens fully expanded, and hands the
 * tapped option's string id to the subclass. The options travel as a parcelable list under
 * "ARG_OPTIONS" inside a nested bundle. That bundle sits in the fragment arguments under
 * "ARG_CONFIG": Config writes the list into it, getConfig reads it back, and createAdapter turns
 * it into an OptionsAdapter. onCreateDialog inflates the sheet layout and attaches that adapter.
 * getListener resolves a Listener from the target fragment first, then the host activity.
 */
package net.evvotec.sip.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.necam.mobileuc.R
import android.os.Parcel
import net.evvotec.sip.ui.component.util.ContextUtils

abstract class BaseOptionsBottomSheetDialog : BottomSheetDialogFragment() {

    data class Option @JvmOverloads constructor(
        val textId: Int,
        val icon: Int,
        val textColor: Int = R.attr.uiTextDefault,
        val iconColor: Int = R.attr.uiIconIntense
    ) : Parcelable {

        /**
         * The four ints are written in constructor order, and createFromParcel reads them back in
         * the same order; changing the order on one side only would swap fields, such as an icon
         * id read as a text id.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(textId)
            parcel.writeInt(icon)
            parcel.writeInt(textColor)
            parcel.writeInt(iconColor)
        }

        override fun describeContents(): Int = 0

        /**
         * Naming the companion object CREATOR exposes the static CREATOR field that Parcelable
         * deserialization looks up on the class.
         */
        companion object CREATOR : Parcelable.Creator<Option> {
            override fun createFromParcel(parcel: Parcel): Option =
                Option(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int): Array<Option?> = arrayOfNulls(size)
        }
    }

    /**
     * The bundle may be null, for example when the arguments have no "ARG_CONFIG" entry;
     * setOptions then stores nothing.
     */
    open class Config(val bundle: Bundle?) {

        fun setOptions(list: List<Option>) {
            // The list is copied into an ArrayList because putParcelableArrayList only accepts
            // that type.
            bundle?.putParcelableArrayList("ARG_OPTIONS", ArrayList(list))
        }
    }

    interface Listener {
        fun onOptionSelected(str: String?, i: Int, bundle: Bundle?)
    }

    class OptionsAdapter(
        val context: Context?,
        val options: List<Option>,
        val onItemClick: (Int) -> Unit
    ) : RecyclerView.Adapter<OptionsHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionsHolder {
            return OptionsHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.bottom_dialog_item_layout, parent, false)
            )
        }

        override fun onBindViewHolder(holder: OptionsHolder, position: Int) {
            val option = options[position]

            holder.textView.setText(option.textId)
            holder.iconView.setImageResource(option.icon)

            // SRC_IN keeps the icon's shape and alpha but replaces its colour with the one
            // resolved from the option's theme attribute.
            holder.iconView.setColorFilter(
                ContextUtils.getColorFromAttr(holder.textView.context, option.iconColor),
                PorterDuff.Mode.SRC_IN
            )

            holder.textView.setTextColor(ContextUtils.getColorFromAttr(holder.textView.context, option.textColor))

            // The click reports the position captured at bind time, which createAdapter uses as an
            // index into the same options list.
            holder.itemView.setOnClickListener { onItemClick(position) }
        }

        override fun getItemCount(): Int {
            return options.size
        }
    }

    class OptionsHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.requireViewById(R.id.text)
        val iconView: ImageView = itemView.requireViewById(R.id.icon)
    }

    open fun createAdapter(): RecyclerView.Adapter<*> {
        val bundle = getConfig().bundle
        // If the config bundle or the key is missing, the list is empty and the sheet shows no
        // rows.
        val parcelableArrayList: List<Option> =
            bundle?.getParcelableArrayList<Option>("ARG_OPTIONS") ?: emptyList()

        // The sheet is dismissed before onOptionChosen runs, so the callback sees it already
        // closing. It gets the tapped option's string id.
        return OptionsAdapter(context, parcelableArrayList) { option ->
            dismiss()
            onOptionChosen(parcelableArrayList[option].textId)
        }
    }

    open fun getConfig(): Config {
        val arguments = arguments
        return Config(arguments?.getBundle("ARG_CONFIG"))
    }

    fun getListener(): Listener? {
        // The target fragment wins when both it and the activity implement Listener; if neither
        // does, the result is null.
        return (targetFragment as? Listener) ?: (activity as? Listener)
    }

    abstract fun onOptionChosen(i: Int)

    final override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BottomSheetDialogTheme)
        val inflate = LayoutInflater.from(context)
            .inflate(R.layout.dialog_bottom_sheet_options, view as ViewGroup?, false)

        val recyclerView = inflate.findViewById<View>(R.id.list) as RecyclerView
        recyclerView.setLayoutManager(LinearLayoutManager(context))
        recyclerView.setAdapter(createAdapter())

        // setContentView places the inflated view inside the sheet container, so inflate.parent
        // only exists after this call; BottomSheetBehavior.from needs that parent, and setting
        // STATE_EXPANDED shows the whole list without a half-open peek.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setContentView(inflate)
        BottomSheetBehavior.from(inflate.parent as View).state = BottomSheetBehavior.STATE_EXPANDED
        return dialog
    }
}
