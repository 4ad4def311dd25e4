package net.evvotec.sip.data.repository.about

import io.reactivex.rxjava3.core.Observable
import java.util.Optional
import net.evvotec.sip.data.datasource.rest.apis.api.ControlPanelSettingsApi
import net.evvotec.sip.data.datasource.storages.IAboutStorage
import net.evvotec.sip.domain.repository.about.IAboutRepository

/** The co-branding logo of the account: kept in the about storage, refreshed from the control panel settings. */
class AboutRepository(
    private val api: ControlPanelSettingsApi,
    private val storage: IAboutStorage
) : IAboutRepository {

    /** The stored logo address first, then the one the server gives now, which is stored for the next time. */
    override fun observeCoBrandingLogoUrl(): Observable<Optional<String>> =
        Observable.fromCallable { Optional.of(storage.getAboutInfo()).filter { it.isNotEmpty() } }
            .concatWith(
                api.getControlPanelSettings()
                    .map { Optional.ofNullable(it.coBrandingLogoUrl) }
                    .doOnSuccess { storage.setAboutInfo(it.orElse(null)) }
                    .toObservable()
                    .onErrorComplete()
            )

    override fun clearAboutSettings() = storage.clearAboutInfo()
}
