package net.evvotec.sip.data.datasource.rest.apis.log

import io.reactivex.rxjava3.core.Completable
import okhttp3.MultipartBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/** Takes the app's log files (JSON lines) for the remote log store. */
interface SplunkApi {

    @Multipart
    @POST("logs")
    fun uploadLog(
        @Part file: MultipartBody.Part,
        @Header("User-Agent") userAgent: String,
        @Query("host") deviceId: String,
        @Query("sourcetype") sourceType: String
    ): Completable
}
