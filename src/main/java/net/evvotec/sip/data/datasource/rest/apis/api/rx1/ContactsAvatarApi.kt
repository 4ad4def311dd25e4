package net.evvotec.sip.data.datasource.rest.apis.api.rx1

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import rx.Single

/** The address book's contact avatars, as an RxJava 1 stream (the Java variant's path). */
interface ContactsAvatarApi {

    @GET("address-book/v3/avatars/{avatarId}")
    fun getContactPhoto(@Path("avatarId") avatarId: String): Single<ResponseBody>
}
