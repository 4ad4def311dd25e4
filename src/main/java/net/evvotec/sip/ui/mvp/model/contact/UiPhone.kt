package net.evvotec.sip.ui.mvp.model.contact

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.provider.ContactsContract

/**
 * A phone number of a contact as lists show it: the number, its custom label or type
 * (ContactsContract phone type), whether it is the primary one, and whether it matches what the
 * user typed.
 */
data class UiPhone(
    val number: String,
    val label: String?,
    val isPrimary: Boolean,
    val type: Int,
    val matches: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(number)
        dest.writeString(label)
        dest.writeInt(if (isPrimary) 1 else 0)
        dest.writeInt(type)
        dest.writeInt(if (matches) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiPhone> {
            override fun createFromParcel(source: Parcel) = UiPhone(
                source.readString().orEmpty(),
                source.readString(),
                source.readInt() == 1,
                source.readInt(),
                source.readInt() == 1
            )

            override fun newArray(size: Int) = arrayOfNulls<UiPhone>(size)
        }
    }
}

/** The phone's type as the system names it ("Mobile", "Work", a custom label...). */
fun UiPhone.getTypeLabel(context: Context, lowerCase: Boolean): String {
    val text = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.resources, type, label).toString()
    return if (lowerCase) text.lowercase() else text
}

/** The phone's own label when it has one, else its type's name. */
fun UiPhone.getDisplayLabel(context: Context, lowerCase: Boolean): String {
    val custom = label?.takeIf { it.isNotBlank() }
    return if (custom != null) (if (lowerCase) custom.lowercase() else custom) else getTypeLabel(context, lowerCase)
}
