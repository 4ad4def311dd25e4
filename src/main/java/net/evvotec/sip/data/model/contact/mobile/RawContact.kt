package net.evvotec.sip.data.model.contact.mobile

import android.provider.ContactsContract.CommonDataKinds.Phone
import android.provider.ContactsContract.CommonDataKinds.StructuredName

/**
 * A raw contact of the phone book: [id] is its row id (-1 while not written), [sourceId] the id of
 * the same contact on the server, [authority] the kind of contact the app keeps it as.
 */
class RawContact(
    val id: Long,
    var sourceId: String?,
    val authority: String?,
    var state: State,
) {
    var mimeDatas: MutableList<MimeData> = mutableListOf()
    var linkedRawContactIds: MutableList<Long> = mutableListOf()
    var deleted = false

    /** The server's id of this contact. */
    val remoteId: String? get() = sourceId

    /**
     * Merges [mimeDatas] into this contact's rows: a row already here (same type and value) is
     * kept, [forceUpdate] writing it again; a new row is added to be inserted. [clearPhones] compares
     * and stores phone numbers without their formatting.
     */
    fun mergeMimeDatas(mimeDatas: List<MimeData>, forceUpdate: Boolean, clearPhones: Boolean) {
        for (mimeData in mimeDatas.toList()) {
            val value = if (clearPhones && mimeData.mimeType == Phone.CONTENT_ITEM_TYPE) cleanPhone(mimeData.value) else mimeData.value
            val existing = this.mimeDatas.firstOrNull { it.mimeType == mimeData.mimeType && sameValue(it, value) }
            if (existing == null) {
                this.mimeDatas.add(mimeData.copy().also { it.value = value; it.touched = true })
            } else {
                existing.touched = true
                if (existing.metaState == MimeData.MetaState.NEED_DELETE) existing.metaState = MimeData.MetaState.NOT_CHANGED
                if (forceUpdate) {
                    existing.metaState = if (existing.dataId < 0) MimeData.MetaState.NEED_INSERT else MimeData.MetaState.NEED_UPDATE
                }
            }
        }
    }

    /** Sets the name row to [displayName] (added when missing, left alone when it is empty). */
    fun updateDisplayName(displayName: String?) {
        if (displayName.isNullOrEmpty()) return
        val name = mimeDatas.firstOrNull { it.mimeType == StructuredName.CONTENT_ITEM_TYPE }
        if (name == null) {
            mimeDatas.add(MimeData(StructuredName.CONTENT_ITEM_TYPE, displayName, metaState = MimeData.MetaState.NEED_INSERT).also { it.touched = true })
        } else {
            name.touched = true
            if (name.value != displayName) {
                name.value = displayName
                if (name.metaState == MimeData.MetaState.NOT_CHANGED) name.metaState = MimeData.MetaState.NEED_UPDATE
            }
        }
    }

    /** Rows of the phone book that no merge met are to be deleted; rows never written and not met go. */
    fun compileMimeDatas() {
        mimeDatas.removeAll { !it.touched && it.dataId < 0 }
        for (mimeData in mimeDatas) {
            if (!mimeData.touched) mimeData.metaState = MimeData.MetaState.NEED_DELETE
            mimeData.touched = false
        }
    }

    fun hasChanges() = mimeDatas.any { it.metaState != MimeData.MetaState.NOT_CHANGED }

    private fun sameValue(mimeData: MimeData, value: String?) =
        if (mimeData.mimeType == Phone.CONTENT_ITEM_TYPE) cleanPhone(mimeData.value) == cleanPhone(value) else mimeData.value == value

    private fun cleanPhone(number: String?) = number?.filter { it.isDigit() || it == '+' }
}
