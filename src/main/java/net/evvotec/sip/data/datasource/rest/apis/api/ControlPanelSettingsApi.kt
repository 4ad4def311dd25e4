/*
 * Fetches the account's control-panel settings. Only the co-branding logo URL is read from the
 * answer, and it may be null.
 */
package net.evvotec.sip.data.datasource.rest.apis.api

import com.google.gson.annotations.SerializedName
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET

/** The account's settings made in the control panel. */
interface ControlPanelSettingsApi {

    @GET("v2/accounts/_me/control-panel-settings")
    fun getControlPanelSettings(): Single<ControlPanelSettings>

    data class ControlPanelSettings(@SerializedName("coBrandingLogoUrl") val coBrandingLogoUrl: String?)
}
