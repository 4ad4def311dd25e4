package net.evvotec.sip.ui.mvp.model.contact

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * A contact as lists and cards show it: who it is (id, content uri, messaging JID, the key its
 * presence is kept under), how it shows (name, initials, avatar) and its phones; the unread
 * message count and whether a chat can be opened change while it is shown.
 */
class UiContact(
    val id: String,
    val uri: Uri?,
    val displayName: String?,
    val jid: String?,
    val presenceKey: String?,
    val avatarUrl: String?,
    val initials: String?,
    val phones: MutableList<UiPhone> = mutableListOf()
) : Parcelable {

    var unreadCount: Int = 0

    var canChat: Boolean = jid != null

    /** A conference bridge is listed in the bridges' group of the contacts list. */
    var type: Type = Type.CONTACT

    enum class Type { CONTACT, CONFERENCE_BRIDGE }

    /** The primary phone, else the first one. */
    fun primaryPhone(): UiPhone? = phones.firstOrNull { it.isPrimary } ?: phones.firstOrNull()

    override fun equals(other: Any?): Boolean = other is UiContact && other.id == id

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String = "UiContact(id=$id, displayName=$displayName)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeParcelable(uri, flags)
        dest.writeString(displayName)
        dest.writeString(jid)
        dest.writeString(presenceKey)
        dest.writeString(avatarUrl)
        dest.writeString(initials)
        dest.writeTypedList(phones)
        dest.writeInt(unreadCount)
        dest.writeInt(if (canChat) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UiContact> {
            override fun createFromParcel(source: Parcel): UiContact {
                val contact = UiContact(
                    source.readString().orEmpty(),
                    source.readParcelable(Uri::class.java.classLoader),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    mutableListOf<UiPhone>().also { source.readTypedList(it, UiPhone.CREATOR) }
                )
                contact.unreadCount = source.readInt()
                contact.canChat = source.readInt() == 1
                return contact
            }

            override fun newArray(size: Int) = arrayOfNulls<UiContact>(size)
        }
    }
}
