package net.evvotec.sip.data.datasource.db

import net.evvotec.sip.data.model.voicemail.VoicemailDbEntitiesData
import net.evvotec.sip.data.model.voicemail.VoicemailDbEntity

/** The voicemails kept on the device (table voicemails, through the app's content provider). */
interface IDataManagerVoicemails {

    /** Every stored voicemail, newest first. */
    fun getVoicemails(): VoicemailDbEntitiesData

    /** Replaces the stored voicemails with [voicemails]. */
    fun replaceAll(voicemails: List<VoicemailDbEntity>)

    fun deleteByIds(ids: IntArray)

    fun setRead(ids: IntArray, isRead: Boolean)

    /** Deletes all, or only the read (true) or unread (false) ones. */
    fun deleteAll(isRead: Boolean?)

    fun clear()
}
