package net.evvotec.sip.data.datasource.rest.apis.api

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.blocked.BlockedPhoneNumberEntity
import net.evvotec.sip.data.model.blocked.BlockedPhoneNumbersResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Query

/** The user's blocked numbers on the voice backend. */
interface BlockedPhoneNumberApi {

    @GET("v2/users/_me/blocked-phone-numbers")
    fun getBlockedPhoneNumbers(
        @Query("offset") offset: Int,
        @Query("count") count: Int
    ): Single<BlockedPhoneNumbersResponse>

    @POST("v2/users/_me/blocked-phone-numbers")
    fun blockPhoneNumber(@Body number: BlockedPhoneNumberEntity): Completable

    /** The number goes in the path; the body is sent too, as the server may check scope and type. */
    @HTTP(method = "DELETE", path = "v2/users/_me/blocked-phone-numbers/{phoneNumber}", hasBody = true)
    fun unblockPhoneNumberPath(
        @retrofit2.http.Path("phoneNumber") phoneNumber: String,
        @Body number: BlockedPhoneNumberEntity
    ): Completable

    fun unblockPhoneNumber(number: BlockedPhoneNumberEntity): Completable =
        unblockPhoneNumberPath(number.phoneNumber, number)
}
