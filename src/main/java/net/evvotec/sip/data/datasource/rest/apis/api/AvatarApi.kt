package net.evvotec.sip.data.datasource.rest.apis.api

import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

/** The signed-in user's own avatar in the address book. */
interface AvatarApi {

    @GET("address-book/v3/avatars/_me")
    fun getAvatar(): Single<AvatarResponse>

    /** The image goes Base64-encoded in the body. */
    @PUT("address-book/v3/avatars/_me")
    fun uploadAvatar(@Body request: AvatarUploadRequest): Completable

    data class AvatarResponse(@SerializedName("url") val url: String?)

    data class AvatarUploadRequest(@SerializedName("avatar") val avatar: String)
}
