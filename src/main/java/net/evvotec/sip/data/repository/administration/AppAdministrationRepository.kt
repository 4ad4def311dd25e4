package net.evvotec.sip.data.repository.administration

import net.evvotec.sip.data.datasource.remoteconfig.IRemoteConfig
import net.evvotec.sip.data.datasource.rest.apis.api.rx1.AppAdministrationApi
import net.evvotec.sip.domain.repository.administration.IAppAdministrationRepository
import rx.Single

/**
 * Asks the backend whether this version must be upgraded on the company's release channel. The
 * remote configuration can turn the check off; then no upgrade is asked for.
 */
class AppAdministrationRepository(
    private val api: AppAdministrationApi,
    private val remoteConfig: IRemoteConfig,
) : IAppAdministrationRepository {

    override fun isUpgradeRequired(): Single<Boolean> {
        if (!remoteConfig.isUpgradeCheckEnabled()) return Single.just(false)
        return api.getUpgradeChannel()
            .flatMap { response ->
                val channel = response.channel
                if (channel.isNullOrEmpty()) Single.just(false)
                else api.getUpgradeStatus(channel, APP_VERSION).map { it.isUpgradeRequired }
            }
    }

    companion object {
        const val APP_VERSION = "2.51.0.174229298"
    }
}
