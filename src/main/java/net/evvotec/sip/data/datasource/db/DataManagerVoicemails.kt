/*
 * Moves voicemail rows between VoicemailDbEntity objects and the content provider's voicemails
 * URI. Reads go through voicemailFromCursor and writes go through toValues, so these two companion
 * functions define the column mapping in both directions. The entity's isNew flag is stored
 * inverted as IS_READ. Deletes and read-flag updates by id share one selection builder, inIds,
 * which emits a ? per id and passes the ids as selection arguments rather than putting them into
 * the SQL text.
 */
package net.evvotec.sip.data.datasource.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import net.evvotec.sip.data.model.voicemail.VoicemailDbEntitiesData
import net.evvotec.sip.data.model.voicemail.VoicemailDbEntity
import net.evvotec.sipdata.db.SoftphoneContract
import net.evvotec.sipdata.utils.db.DbUtils

/**
 * Reads and writes table voicemails through the content provider (SoftphoneContract.Voicemails),
 * so observers of the provider's URIs see every change.
 */
class DataManagerVoicemails(@JvmField val context: Context) : IDataManagerVoicemails {

    private val uri = SoftphoneContract.Voicemails.CONTENT_URI

    override fun getVoicemails(): VoicemailDbEntitiesData {
        val data = VoicemailDbEntitiesData()
        var cursor: Cursor? = null
        try {
            // A null projection returns every column, and DATE DESC puts the newest voicemail
            // first. voicemailFromCursor looks up columns by name, so column order does not
            // matter.
            cursor = context.contentResolver.query(uri, null, null, null, "${SoftphoneContract.Voicemails.DATE} DESC")
            // A null cursor and an empty result both give count 0 and an empty array.
            if (cursor != null && cursor.moveToFirst()) {
                // Sizing the list to the row count avoids regrowth while the rows are copied.
                val list = ArrayList<VoicemailDbEntity>(cursor.count)
                do {
                    list.add(voicemailFromCursor(cursor))
                } while (cursor.moveToNext())
                // count is only set here, so when no row was read it keeps whatever
                // VoicemailDbEntitiesData starts with.
                data.count = cursor.count
                data.voicemails = list.toTypedArray()
            }
        } finally {
            // This runs whether the query or a row mapping throws, so the cursor is closed on
            // every path; cursor may still be null here.
            DbUtils.closeCursor(cursor)
        }
        return data
    }

    override fun replaceAll(voicemails: List<VoicemailDbEntity>) {
        val resolver = context.contentResolver
        // A null selection deletes every row. The inserts follow as a separate provider call.
        resolver.delete(uri, null, null)
        // With an empty list only the delete runs, so replaceAll(emptyList()) just empties the
        // table.
        if (voicemails.isNotEmpty()) {
            resolver.bulkInsert(uri, voicemails.map(::toValues).toTypedArray())
        }
    }

    override fun deleteByIds(ids: IntArray) {
        // Without this early return, an empty array would build the selection "... IN ()".
        if (ids.isEmpty()) return
        // For ids [4, 9] this deletes with the selection ID IN (?,?) and the two ids as its
        // arguments.
        context.contentResolver.delete(uri, inIds(ids), DbUtils.toSelectionArgs(*ids.toTypedArray()))
    }

    override fun setRead(ids: IntArray, isRead: Boolean) {
        if (ids.isEmpty()) return
        val values = ContentValues()
        values.put(SoftphoneContract.Voicemails.IS_READ, DbUtils.toDbValue(isRead))
        context.contentResolver.update(uri, values, inIds(ids), DbUtils.toSelectionArgs(*ids.toTypedArray()))
    }

    override fun deleteAll(isRead: Boolean?) {
        // null applies no filter and deletes every row; clear() relies on this.
        if (isRead == null) {
            context.contentResolver.delete(uri, null, null)
        } else {
            context.contentResolver.delete(
                uri, "${SoftphoneContract.Voicemails.IS_READ} = ?", DbUtils.toSelectionArgs(isRead)
            )
        }
    }

    override fun clear() = deleteAll(null)

    /**
     * Three ids give the ID column followed by IN (?,?,?). Only the number of ids matters here,
     * because their values are passed separately as arguments.
     */
    private fun inIds(ids: IntArray): String =
        "${SoftphoneContract.Voicemails.ID} IN (${ids.joinToString(",") { "?" }})"

    companion object {
        @JvmStatic
        fun toValues(voicemail: VoicemailDbEntity): ContentValues = ContentValues().apply {
            put(SoftphoneContract.Voicemails.ID, voicemail.id)
            put(SoftphoneContract.Voicemails.PHONE_NUMBER, voicemail.phoneNumber)
            put(SoftphoneContract.Voicemails.DISPLAY_NAME, voicemail.displayName)
            // Stored inverted: a new voicemail is written as not read, and voicemailFromCursor
            // turns IS_READ 0 back into isNew true.
            put(SoftphoneContract.Voicemails.IS_READ, DbUtils.toDbValue(!voicemail.isNew))
            put(SoftphoneContract.Voicemails.DURATION, voicemail.duration)
            put(SoftphoneContract.Voicemails.DATE, voicemail.date)
            put(SoftphoneContract.Voicemails.HAS_TEXT, DbUtils.toDbValue(voicemail.hasText))
            put(SoftphoneContract.Voicemails.TRANSCRIPTION, voicemail.transcription)
        }

        /** The row under the cursor; missing or null columns read as empty values. */
        @JvmStatic
        fun voicemailFromCursor(cursor: Cursor): VoicemailDbEntity {
            fun index(column: String) = cursor.getColumnIndex(column)
            // Local helper: a column the cursor lacks (index -1) or a SQL NULL reads as 0 instead
            // of throwing.
            fun long(column: String): Long = index(column).let { if (it < 0 || cursor.isNull(it)) 0L else cursor.getLong(it) }
            // The arguments follow the VoicemailDbEntity constructor order. The id column is read
            // as a long and narrowed to Int.
            return VoicemailDbEntity(
                long(SoftphoneContract.Voicemails.ID).toInt(),
                DbUtils.getStringOrNull(cursor, SoftphoneContract.Voicemails.PHONE_NUMBER),
                DbUtils.getStringOrNull(cursor, SoftphoneContract.Voicemails.DISPLAY_NAME),
                long(SoftphoneContract.Voicemails.IS_READ) == 0L,
                long(SoftphoneContract.Voicemails.DURATION),
                long(SoftphoneContract.Voicemails.DATE),
                long(SoftphoneContract.Voicemails.HAS_TEXT) != 0L,
                DbUtils.getStringOrNull(cursor, SoftphoneContract.Voicemails.TRANSCRIPTION)
            )
        }
    }
}
