package net.evvotec.sip.data.model.contact.mobile

/**
 * One data row of a raw contact (a phone, an e-mail, the name...): its MIME type, its value and
 * what the sync has to do with it. [dataId] is the row's id in the phone book, -1 while unwritten.
 */
class MimeData(
    val mimeType: String,
    var value: String?,
    var type: Int = 0,
    var metaState: MetaState = MetaState.NOT_CHANGED,
    var dataId: Long = -1L,
) {
    /** Set while a merge meets this row again; rows not met are dropped by compileMimeDatas. */
    var touched = false

    /** The first three states keep the row; NEED_DELETE removes it. */
    enum class MetaState { NOT_CHANGED, NEED_INSERT, NEED_UPDATE, NEED_DELETE }

    fun copy() = MimeData(mimeType, value, type, MetaState.NEED_INSERT)
}
