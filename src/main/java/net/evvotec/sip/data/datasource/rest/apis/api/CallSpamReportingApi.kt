package net.evvotec.sip.data.datasource.rest.apis.api

import io.reactivex.rxjava3.core.Completable
import net.evvotec.sip.data.model.calls.SpamReport
import retrofit2.http.Body
import retrofit2.http.POST

/** The spam-reporting service: calls the user reported as spam. */
interface CallSpamReportingApi {

    @POST("v2/users/_me/spam-reports")
    fun reportSpamCall(@Body spamReport: SpamReport): Completable
}
