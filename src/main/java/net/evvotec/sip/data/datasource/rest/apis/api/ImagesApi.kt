package net.evvotec.sip.data.datasource.rest.apis.api

import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

/** Downloads an image from the full URL the configuration names. */
interface ImagesApi {
    @Streaming
    @GET
    fun fetchImage(@Url url: String): Single<ResponseBody>
}
