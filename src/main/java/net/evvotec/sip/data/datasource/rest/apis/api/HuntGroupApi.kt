package net.evvotec.sip.data.datasource.rest.apis.api

import io.reactivex.rxjava3.core.Single
import net.evvotec.sip.data.model.huntgroup.HuntGroupStatusRequest
import net.evvotec.sip.data.model.huntgroup.StatusByGUID
import net.evvotec.sip.domain.model.contact.AdvancedGroupStatus
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Hunt groups on the voice backend: how their calls ended and their queues' live state. */
interface HuntGroupApi {

    /** The statuses of the calls in [request] between [from] and [to], by call identity. */
    @POST("hunt-groups/calls/statuses")
    fun getHGStatus(
        @Body request: HuntGroupStatusRequest,
        @Query("from") from: String?,
        @Query("to") to: String?
    ): Single<Map<String, StatusByGUID>>

    @GET("hunt-groups/{huntGroupId}/status")
    fun getAdvancedGroupStatus(@Path("huntGroupId") huntGroupId: Int): Single<AdvancedGroupStatus>
}
