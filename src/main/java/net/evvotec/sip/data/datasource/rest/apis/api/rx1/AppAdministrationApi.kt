package net.evvotec.sip.data.datasource.rest.apis.api.rx1

import net.evvotec.sip.data.model.administration.UpgradeChannelResponse
import net.evvotec.sip.data.model.administration.UpgradeStatusResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import rx.Single

/**
 * The upgrade channel of the user's company and whether this app version must be upgraded (the
 * paths AppAdministrationApi names).
 */
interface AppAdministrationApi {

    @GET("common/update/channels")
    fun getUpgradeChannel(): Single<UpgradeChannelResponse>

    @GET("common/update/channels/{channel}/android/status")
    fun getUpgradeStatus(@Path("channel") channel: String, @Query("appVersion") appVersion: String): Single<UpgradeStatusResponse>
}
