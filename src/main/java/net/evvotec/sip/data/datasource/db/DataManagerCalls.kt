package net.evvotec.sip.data.datasource.db

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import net.evvotec.sip.data.model.calls.CallEntity
import net.evvotec.sipdata.db.SoftphoneContract

/**
 * Reads and writes table calls (the call history fetched from the server) through the content
 * provider (SoftphoneContract.Calls), so observers of its URI see every change.
 */
class DataManagerCalls(@JvmField val context: Context) {

    val contentResolver: ContentResolver
        get() = context.contentResolver

    fun clearCalls() {
        contentResolver.delete(SoftphoneContract.Calls.CONTENT_URI, null, null)
    }

    /** Stores the calls; a call already stored (same call_id) is replaced. */
    fun storeCalls(calls: List<CallEntity>) {
        for (call in calls) {
            contentResolver.delete(SoftphoneContract.Calls.CONTENT_URI, "call_id = ?", arrayOf(call.mCallId))
            contentResolver.insert(SoftphoneContract.Calls.CONTENT_URI, toValues(call))
        }
    }

    private fun toValues(call: CallEntity) = ContentValues().apply {
        put("call_id", call.mCallId)
        put("time", call.mDate)
        put("duration", call.mDuration)
        put("type", call.mCallType)
        put("contact_id", call.mContactId)
        put("contact_name", call.mContactName)
        put("phone", call.mPhoneNumber)
        put("reason", call.mReason)
        put("call_type", call.mFeatureCallType)
        put("call_identity", call.mCallIdentity)
        put("hg_name", call.mHgName)
        put("hg_status", call.mHgStatus)
        put("hg_answered_by", call.mHgAnsweredBy)
        put("hg_client_name", call.mHgClientName)
        put("hg_answered_id", call.hgAnsweredAccountId)
    }
}
