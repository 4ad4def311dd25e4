package net.evvotec.sip.data.datasource.rest.apis.api

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.calls.CallRecordsData
import retrofit2.http.GET
import retrofit2.http.Query

/** The user's call history on the voice backend. */
interface ContactsVoiceApi {

    /** Up to [count] calls matching [query], starting after the call id [lastCallId] (null: the newest). */
    @GET("v2/users/_me/call-history")
    fun getCallHistoryReport(
        @Query("count") count: Int?,
        @Query("query") query: String?,
        @Query("lastCallId") lastCallId: String?
    ): Single<CallRecordsData>
}
